// Stand-in backend (see BeautyServer): the endpoints of the Me jobs: profile, avatar, nickname, password, feedback, account.
package beautyserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps feedbacks (ID, F_UserId, title, contentText, phone, email, F_CreateDate, IsReply "1" once answered,
 * IsReplyStr, replyContent, replyDate); changes the users' rows in place.
 */
final class MineApi {

    private final BeautyServer s;

    MineApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
        handlers.put("User/EditUserAvatar.ashx", this::editUserAvatar);
        handlers.put("User/EditRealName.ashx", this::editRealName);
        handlers.put("User/EditPassword.ashx", this::editPassword);
        handlers.put("User/CancelUser.ashx", this::cancelUser);
        handlers.put("Other/GetFeedBackList.ashx", this::getFeedBackList);
        handlers.put("Other/AddFeedBack.ashx", this::addFeedBack);
    }

    private Map<String, String> user(Map<String, String> req) {
        return s.find("users", "F_UserId", req.get("F_UserId"));
    }

    /** Avatar: the picture as Base64 text; it is stored as a file and the answer's message is its path. */
    private Map<String, Object> editUserAvatar(Map<String, String> req) {
        Map<String, String> user = user(req);
        if (user == null) return BeautyServer.reply(0, "用户不存在");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(req.getOrDefault("Avatar", ""));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) return BeautyServer.reply(0, "图片不能为空");
        String path = "avatars/" + user.get("F_UserId") + "-" + System.currentTimeMillis() + ".jpg";
        try {
            Path file = s.uploadDir.resolve(path);
            Files.createDirectories(file.getParent());
            Files.write(file, image);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        user.put("F_HeadIcon", path);
        return BeautyServer.reply(1, path);
    }

    private Map<String, Object> editRealName(Map<String, String> req) {
        Map<String, String> user = user(req);
        if (user == null) return BeautyServer.reply(0, "用户不存在");
        String name = req.getOrDefault("F_RealName", "").trim();
        if (name.isEmpty()) return BeautyServer.reply(0, "昵称不能为空");
        user.put("F_RealName", name);
        return BeautyServer.reply(1, "修改成功");
    }

    private Map<String, Object> editPassword(Map<String, String> req) {
        Map<String, String> user = user(req);
        if (user == null) return BeautyServer.reply(0, "用户不存在");
        if (!user.get("password").equals(req.get("OldPassword"))) return BeautyServer.reply(0, "原密码错误");
        String pwd = req.getOrDefault("NewPassword", "");
        if (pwd.length() < 6) return BeautyServer.reply(0, "新密码格式不正确");
        user.put("password", pwd);
        return BeautyServer.reply(1, "密码修改成功");
    }

    /** Deletes the account: the user's row goes, so the phone no longer logs in. */
    private Map<String, Object> cancelUser(Map<String, String> req) {
        Map<String, String> user = user(req);
        if (user == null) return BeautyServer.reply(0, "用户不存在");
        s.list("users").remove(user);
        return BeautyServer.reply(1, "账号已注销");
    }

    /** The user's feedback, newest first, a page at a time. */
    private Map<String, Object> getFeedBackList(Map<String, String> req) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : s.list("feedbacks")) {
            if (row.get("F_UserId").equals(req.get("F_UserId"))) rows.add(row);
        }
        rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("F_CreateDate"))
                .thenComparing(r -> BeautyServer.num(r.get("ID"))).reversed());
        return BeautyServer.reply(1, "", BeautyServer.page(rows, req.get("PageIndex")));
    }

    private Map<String, Object> addFeedBack(Map<String, String> req) {
        if (user(req) == null) return BeautyServer.reply(0, "用户不存在");
        String content = req.getOrDefault("contentText", "").trim();
        if (content.isEmpty()) return BeautyServer.reply(0, "请输入反馈内容");
        Map<String, String> row = new HashMap<>();
        row.put("F_UserId", req.get("F_UserId"));
        row.put("title", req.getOrDefault("title", ""));
        row.put("contentText", content);
        row.put("phone", req.getOrDefault("phone", ""));
        row.put("email", req.getOrDefault("email", ""));
        row.put("F_CreateDate", BeautyServer.now());
        row.put("IsReply", "0");
        row.put("IsReplyStr", "待回复");
        row.put("replyContent", "");
        row.put("replyDate", "");
        s.add("feedbacks", "ID", 20000, row);
        return BeautyServer.reply(1, "反馈成功");
    }
}
