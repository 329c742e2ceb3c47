/*
 * Wraps Android SharedPreferences as a key-value store for the user's profile, login session, app
 * flags, map location and serialized objects. Instance methods all use the app's default
 * preferences, fetched once in the constructor. Each setter opens an editor, puts one or more keys
 * and commits synchronously, and each getter reads one key with a fixed fallback. The static
 * putString/getString helpers open a separate private file named by PREFERENCE_NAME, so values
 * written there are not visible to the instance getters, and the reverse. Several setters write
 * the same keys, so the most recent call wins.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** 公用的SharedPreferences保存和获取 */

public class CommonPreferences {

    /**
     * Set only when the constructor gets a non-null context; with a null context it stays null,
     * and every instance method dereferences it and throws a NullPointerException.
     */
    private SharedPreferences sharePrefs = null;
    private Context mContext = null;

    /**
     * Public and not final, so reassigning it redirects every later static putString/getString
     * call to a different preferences file.
     */
    public static String PREFERENCE_NAME = "pyb_Pref_Common";

    /**
     * Keeps the context and binds to the default preferences, not to PREFERENCE_NAME, so instance
     * and static accessors read different stores.
     */
    public CommonPreferences(Context context) {
        if (context != null) {
            mContext = context;
            sharePrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
    }

    //*******************************用户基础资料********************************************************************

    /** Target_用户全部体侧信息 */
    public void saveUserWeightAndHeightInfo(String Age, String Height,String Sex) {
        // Writes the same AGE, HEIGHT and SEX keys as saveUserAgeHeightSexInfo, so the two methods
        // are interchangeable.
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("AGE", Age);
        editor.putString("HEIGHT", Height);
        editor.putString("SEX",Sex);
        // commit() writes to disk on the calling thread and returns a success flag, which this
        // class ignores here and in the other setters.
        editor.commit();
    }

    /** 获取用户年龄 **/
    public String getUserAge() {
        return sharePrefs.getString("AGE", "");
    }

    /** 获取用户身高 **/
    public String getUserHeight() {
        return sharePrefs.getString("HEIGHT", "");
    }

  /** 获取用户性别 **/
    public String getUserSex() {
        return sharePrefs.getString("SEX", "");
    }

    // 设置是否第一次启动app
    public void setFirstLogin(boolean off) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_FIRST_LOGIN", off);
        editor.commit();
    }

    // 获取第一次启动app标记
    public boolean getFistLoginTag() {
        // Falls back to true, so a fresh install counts as a first launch until
        // setFirstLogin(false) is stored.
        return sharePrefs.getBoolean("IS_FIRST_LOGIN", true);
    }

    // 设置是否允许协议
    public void setIsAgreement(boolean off) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_AGREE", off);
        editor.commit();
    }

    // 获取是否允许协议标记
    public boolean getIsAgreement() {
        // Falls back to false, so the agreement counts as not accepted until setIsAgreement(true)
        // is called.
        return sharePrefs.getBoolean("IS_AGREE", false);
    }

    /** 获取邀请码信息 **/
    public String getReferalCodeInfo() {
        // Uses the key "referralCode", which is distinct from the INVITE_CODE entry used by
        // saveInviteCode/getInviteCode.
        return sharePrefs.getString("referralCode", "");
    }

    //******************************用户登录信息*************************************************************

    /** 保存所有登录信息 **/
    public void saveUserLoginInfo(String userID, String loginName, String nickName, String headImgUrl, int userType, String shopID, String shopName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        // This login flag is what getIsLoginTag reads; userLogoutApp sets it back to false.
        editor.putBoolean("IS_LOGIN", true);//true
        editor.putString("USER_ID", userID);
        editor.putString("USER_LOGIN_NAME", loginName);
        editor.putString("USER_NICK", nickName);
        editor.putString("USER_ICON", headImgUrl);
        // Any gender saved earlier is blanked on each login and must be set again with
        // saveUserGender.
        editor.putString("USER_GENDER", "");
        editor.putInt("USER_ROLE_ID", userType);
        editor.putString("SHOP_ID", shopID);
        // Both the owned shop and the currently chosen shop start as the same ID; saveShopIdChoose
        // can later change only the chosen one.
        editor.putString("SHOP_ID_Pian", shopID);
        editor.putString("SHOP_NAME", shopName);
        editor.commit();
    }

    /** 保存用户ID **/
    public void saveUserId(String userID) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_ID", userID);
        editor.commit();
    }

    /** 保存用户登录名 **/
    public void saveUserLoginName(String loginName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_LOGIN_NAME", loginName);
        editor.commit();
    }

    /** 保存用户登录密码 **/
    public void saveUserLoginPwd(String loginPwd) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_LOGIN_PWD", loginPwd);
        editor.commit();
    }

    /** 保存用户登录真实名字 **/
    public void saveUserRealName(String realName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_REAL_NAME", realName);
        editor.commit();
    }

    /** 保存用户登录身份证 **/
    public void saveUserIdentityCode(String identityCode) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_IDENTITY_CODE", identityCode);
        editor.commit();
    }

    /** 保存用户昵称 **/
    public void saveNickName(String nickName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_NICK", nickName);
        editor.commit();
    }

    /** 保存用户性别 **/
    public void saveUserGender(String gender) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_GENDER", gender);
        editor.commit();
    }

    /** 保存用户头像地址 **/
    public void saveUserHeaderImg(String headImg) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_ICON", headImg);
        editor.commit();
    }

    /** 保存用户电话 **/
    public void saveMobile(String Mobiles) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_MOBILES", Mobiles);
        editor.commit();
    }

    /** 保存邀请码 **/
    public void saveInviteCode(String inviteCode) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("INVITE_CODE", inviteCode);
        editor.commit();
    }

    /** 保存用户类型 **/
    public void saveUserType(int userType) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putInt("USER_ROLE_ID", userType);
        editor.commit();
    }

    /** 保存用户店铺ID **/
    public void saveShopId(String shopID) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("SHOP_ID", shopID);
        editor.commit();
    }

    /** 保存用户当前想要操作店铺ID **/
    public void saveShopIdChoose(String shopID) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("SHOP_ID_Pian", shopID);
        editor.commit();
    }

    /** 保存用户店铺名字 **/
    public void saveShopName(String shopName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("SHOP_NAME", shopName);
        editor.commit();
    }

    /** 清除用户退出App必要信息 **/
    public void userLogoutApp() {
        // Clears just the session keys below; login name, password, nickname, avatar, mobile, role
        // and profile values remain stored after logout.
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_LOGIN", false);
        editor.putString("USER_ID", "");
        // STEWARD_ID is blanked here even though no setter in this class writes it.
        editor.putString("STEWARD_ID", "");
        editor.putString("SHOP_ID", "");
        editor.putString("SHOP_ID_Pian", "");
        editor.putString("SHOP_NAME", "");
        editor.commit();
    }

    /** 获取登录标记 **/
    public boolean getIsLoginTag() {
        // Defaults to false, so a user with no stored session counts as logged out.
        return sharePrefs.getBoolean("IS_LOGIN", false);
    }

    /** 获取用户ID **/
    public String getUserId() {
        return sharePrefs.getString("USER_ID", "");
    }

    /** 获取用户登录名 **/
    public String getUserLoginName() {
        return sharePrefs.getString("USER_LOGIN_NAME", "");
    }

    /** 获取用户登录密码 **/
    public String getUserLoginPwd() {
        return sharePrefs.getString("USER_LOGIN_PWD", "");
    }

    /** 获取用户登录真实名字 **/
    public String getUserRealName() {
        return sharePrefs.getString("USER_REAL_NAME", "");
    }

    /** 获取用户登录身份证 **/
    public String getUserIdentityCode() {
        return sharePrefs.getString("USER_IDENTITY_CODE", "");
    }

    /** 获取用户头像地址 **/
    public String getUserHeaderImg() {
        return sharePrefs.getString("USER_ICON", "");
    }

    /** 获取用户昵称 **/
    public String getUserNickName() {
        return sharePrefs.getString("USER_NICK", "");
    }

    /** 获取用户性别 **/
    public String getUserGender() {
        return sharePrefs.getString("USER_GENDER", "");
    }

    /** 获取用户电话 **/
    public String getMobile() {
        return sharePrefs.getString("USER_MOBILES", "");
    }

    /** 获取邀请码 **/
    public String getInviteCode() {
        return sharePrefs.getString("INVITE_CODE", "");
    }

    /** 获取用户类型 **/
    public int getUserType() {
        // Returns 0 when no role has been saved by saveUserLoginInfo or saveUserType.
        return sharePrefs.getInt("USER_ROLE_ID", 0);
    }

    /** 获取当前用户店铺ID **/
    public String getShopId() {
        return sharePrefs.getString("SHOP_ID", "");
    }

    /** 获取当前用户想要操作店铺ID **/
    public String getShopIdChoose() {
        return sharePrefs.getString("SHOP_ID_Pian", "");
    }

    /** 获取当前用户店铺名字 **/
    public String getShopName() {
        return sharePrefs.getString("SHOP_NAME", "");
    }

    public String getUserRegisterAddress() {
        // Reads REGISTER_ADDRESS, which no setter in this class writes, so it returns "" unless a
        // value was stored under that key in the default preferences.
        return sharePrefs.getString("REGISTER_ADDRESS", "");
    }

    //******************************其他信息*************************************************************

    /** 设置是否保存密码 */
    public void saveRememberPassword(boolean rememberPassword) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_REMEMBER_PASSWORD", rememberPassword);
        editor.commit();
    }

    /** 获取是否保存密码标记 */
    public boolean getRememberPasswordTag() {
        // Defaults to true, so the password counts as remembered until saveRememberPassword(false)
        // is stored.
        return sharePrefs.getBoolean("IS_REMEMBER_PASSWORD", true);
    }

    //******************************缓存历史*************************************************************

    /** 保存缓存历史中心 **/
    public void saveHistorySearchTextInfo(String content) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        // The entire search history is one string that replaces the previous value; how entries
        // are joined inside it is up to the caller.
        editor.putString("SEARCH_HISTORY_HOT", content);
        editor.commit();
    }

    /** 获取缓存历史中心 **/
    public String getHistorySearchTextInfo() {
        return sharePrefs.getString("SEARCH_HISTORY_HOT", "");
    }

    //********************用户年龄*身高*性别***********************************************************

    /** 保存用户年龄身高性别信息 **/
    public void saveUserAgeHeightSexInfo(String age, String height, String sex) {
        // Same three keys as saveUserWeightAndHeightInfo.
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("AGE", age);
        editor.putString("HEIGHT", height);
        editor.putString("SEX", sex);
        editor.commit();
    }

    public void saveNoFoodTime(String time) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        // The time is stored as the caller's string, with no parsing or format check.
        editor.putString("NOFOODTIME", time);
        editor.commit();
    }

    public String getNoFoodTime() {
        return sharePrefs.getString("NOFOODTIME", "");
    }

    /**
     * 保存当前设备ID
     */
    public void saveAndroidDeviceId(String id) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("DEVICE_ID", id);
        editor.commit();
    }

    public String getAndroidDeviceId() {
        return sharePrefs.getString("DEVICE_ID", "");
    }

    /**
     * 保存当前登录环境是否在其他设备登录
     */
    public void saveIsOtherDeviceLogin(boolean isLogin) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_OTHER_LOGIN", isLogin);
        editor.commit();
    }

    public boolean getIsOtherDeviceLogin() {
        return sharePrefs.getBoolean("IS_OTHER_LOGIN", false);
    }

    /**
     * 保存用户当前状态
     */
    public void saveUserCurrentStatus(boolean isSleep) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("CURRENT_STATUS", isSleep);
        editor.commit();
    }

    public boolean getUserCurrentStatus() {
        return sharePrefs.getBoolean("CURRENT_STATUS", false);
    }

    /**
     * 是否弹窗设置背景的提醒
     */
    public void isAlertSetBackGround(boolean isAlert) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("SET_BACK_GROUND", isAlert);
        editor.commit();
    }

    public boolean getIsAlertSetBackGround() {
        return sharePrefs.getBoolean("SET_BACK_GROUND", false);
    }

    /**
     * 定位的坐标和名字
     */
    public void saveMapLocationPoint(double longitude, double latitude, String poiName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        // Marks a location as present; getLocationTag reads this flag, and clearMapLocationPoint
        // resets it.
        editor.putBoolean("MAP_LOCATION", true);
        // Coordinates are stored as text through string concatenation, for example 116.4 becomes
        // "116.4", and getMapLongitude/getMapLatitude parse them back.
        editor.putString("MAP_LONGITUDE", "" + longitude);
        editor.putString("MAP_LATITUDE", "" + latitude);
        editor.putString("MAP_POINAME", poiName);
        editor.commit();
    }

    /** 获取是否已保存定位标记 */
    public boolean getLocationTag() {
        return sharePrefs.getBoolean("MAP_LOCATION", false);
    }

    /** 获取地图的定位（经度） */
    public double getMapLongitude() {
        // When nothing is saved, the fallback "0" parses to 0.0. A stored value that is not a
        // number makes parseDouble throw NumberFormatException.
        return Double.parseDouble(sharePrefs.getString("MAP_LONGITUDE", "0"));
    }

    /** 获取地图的定位（纬度） */
    public double getMapLatitude() {
        return Double.parseDouble(sharePrefs.getString("MAP_LATITUDE", "0"));
    }

    /** 获取地图的定位位置的名字 */
    public String getMapPoiName() {
        return sharePrefs.getString("MAP_POINAME", "");
    }

    /** 清空地图的定位位置的数据 */
    public void clearMapLocationPoint() {
        SharedPreferences.Editor editor = sharePrefs.edit();
        // Writes "0" rather than removing the keys, so the coordinate getters keep parsing to 0.0
        // after a clear.
        editor.putBoolean("MAP_LOCATION", false);
        editor.putString("MAP_LONGITUDE", "0");
        editor.putString("MAP_LATITUDE", "0");
        editor.putString("MAP_POINAME", "");
        editor.commit();
    }

    /** 定位的名字 省 市 区 */
    public void saveMapLocationNames(String PName,String CName,String AName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("MAP_PROVINCE", PName);
        editor.putString("MAP_CITY", CName);
        editor.putString("MAP_AREA", AName);
        editor.commit();
    }

    /** 获取地图的定位位置的省级名字 */
    public String getMapProvinceName() {
        return sharePrefs.getString("MAP_PROVINCE", "");
    }

    /** 获取地图的定位位置的市级名字 */
    public String getMapCityName() {
        return sharePrefs.getString("MAP_CITY", "");
    }

    /** 获取地图的定位位置的区级名字 */
    public String getMapAreaName() {
        return sharePrefs.getString("MAP_AREA", "");
    }

    /** 清空地图的定位位置的名字汇总 */
    public void clearMapLocationNames() {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("MAP_PROVINCE", "");
        editor.putString("MAP_CITY", "");
        editor.putString("MAP_AREA", "");
        editor.commit();
    }

    //************************************************************************************************************

    public static boolean putString(Context context, String key, String value) {
        // Each call opens the PREFERENCE_NAME file in private mode, separate from the default
        // preferences used by the instance methods.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // Unlike the instance setters, this returns commit()'s result, so callers can see whether
        // the write succeeded.
        return editor.commit();
    }

    public static String getString(Context context, String key) {
        // Passes null as the fallback, so a missing key yields null here, not "".
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        // Reads the same named file that putString writes.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String result = settings.getString(key, defValue);
        return result;
    }

    /** 保存对象 */
    public void saveCommonBean(String key, Object obj) {
        // A null obj also fails this instanceof check, so saving null throws
        // IllegalArgumentException.
        if (!(obj instanceof Serializable))
            throw new IllegalArgumentException("the obj must implement Serializble");

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // Turns the Java-serialized bytes into Base64 text, because SharedPreferences can
            // store only strings and primitives.
            String productBase = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // Stored under the caller's key in the default preferences, so it can overwrite any
            // other entry that uses the same key.
            sharePrefs.edit().putString(key, productBase).commit();
        } catch (IOException e) {
            // If serialization fails, the stack trace is printed and nothing is stored; the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    /** 获取保存的对象 */
    public Object getCommonBean(String key) {
        Object obj = null;
        try {
            String productBase64 = sharePrefs.getString(key, "");
            // A missing key or a blank value returns null before any decoding.
            if (productBase64.equals(""))
                return null;

            // Reverses the Base64 step of saveCommonBean to recover the serialized bytes.
            byte[] base64Bytes = Base64.decode(productBase64.getBytes(), Base64.NO_PADDING);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The result is a plain Object, so the caller must cast it to the type that was saved.
            obj = ois.readObject();
        } catch (Exception e) {
            // Any failure is printed and swallowed, and obj stays null. This includes corrupt
            // data, a class that cannot be found, or a changed serialized class.
            e.printStackTrace();
        }

        return obj;
    }
}
