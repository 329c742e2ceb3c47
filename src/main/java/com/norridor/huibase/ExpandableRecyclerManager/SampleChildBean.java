/*
 * Holds one ID and eighteen metric strings that only the constructor sets. There are no setters,
 * and the class derives, parses and checks nothing, so each getter returns exactly what was passed
 * in, null included. The eighteen getters cover the metric fields; ID is stored but has no getter.
 */
package com.norridor.huibase.ExpandableRecyclerManager;

/**
 * One month's targets: for each of the six metrics the target, the completed value and their
 * ratio (a decimal fraction), all as text.
 */
public class SampleChildBean {

    private String ID;
    private String shishouTarget;
    private String shishouOver;
    private String shishouBiLi;
    private String xiaohaoTarget;
    private String xiaohaoOver;
    private String xiaohaoBiLi;
    private String yueyueTimesTarget;
    private String yueyueTimesOver;
    private String yueyueTimesBiLi;
    private String fuwuTimesTarget;
    private String fuwuTimesOver;
    private String fuwuTimesBiLi;
    private String chongzhiTimesTarget;
    private String chongzhiTimesOver;
    private String chongzhiTimesBiLi;
    private String chongzhiMoneyTarget;
    private String chongzhiMoneyOver;
    private String chongzhiMoneyBiLi;

    /**
     * Arguments follow the field order: ID, then six triples in the order shishou, xiaohao,
     * yueyueTimes, fuwuTimes, chongzhiTimes, chongzhiMoney, each given as Target, Over, BiLi.
     * Passing "7", "100", "50", "0.5" as the first four sets ID to "7", shishouTarget to "100",
     * shishouOver to "50" and shishouBiLi to "0.5". All nineteen parameters are Strings, so the
     * compiler cannot catch two swapped values.
     */
    public SampleChildBean(String ID,
                           String shishouTarget, String shishouOver, String shishouBiLi,
                           String xiaohaoTarget, String xiaohaoOver, String xiaohaoBiLi,
                           String yueyueTimesTarget, String yueyueTimesOver, String yueyueTimesBiLi,
                           String fuwuTimesTarget, String fuwuTimesOver, String fuwuTimesBiLi,
                           String chongzhiTimesTarget, String chongzhiTimesOver, String chongzhiTimesBiLi,
                           String chongzhiMoneyTarget, String chongzhiMoneyOver, String chongzhiMoneyBiLi) {
        this.ID = ID;
        this.shishouTarget = shishouTarget;
        this.shishouOver = shishouOver;
        this.shishouBiLi = shishouBiLi;
        this.xiaohaoTarget = xiaohaoTarget;
        this.xiaohaoOver = xiaohaoOver;
        this.xiaohaoBiLi = xiaohaoBiLi;
        this.yueyueTimesTarget = yueyueTimesTarget;
        this.yueyueTimesOver = yueyueTimesOver;
        this.yueyueTimesBiLi = yueyueTimesBiLi;
        this.fuwuTimesTarget = fuwuTimesTarget;
        this.fuwuTimesOver = fuwuTimesOver;
        this.fuwuTimesBiLi = fuwuTimesBiLi;
        this.chongzhiTimesTarget = chongzhiTimesTarget;
        this.chongzhiTimesOver = chongzhiTimesOver;
        this.chongzhiTimesBiLi = chongzhiTimesBiLi;
        this.chongzhiMoneyTarget = chongzhiMoneyTarget;
        this.chongzhiMoneyOver = chongzhiMoneyOver;
        this.chongzhiMoneyBiLi = chongzhiMoneyBiLi;
    }

    public String getShishouTarget() {
        return shishouTarget;
    }

    public String getShishouOver() {
        return shishouOver;
    }

    /**
     * The ratio arrives as text from the caller, so it need not agree with shishouOver divided by
     * shishouTarget; any percent formatting is left to whoever displays it.
     */
    public String getShishouBiLi() {
        return shishouBiLi;
    }

    public String getXiaohaoTarget() {
        return xiaohaoTarget;
    }

    public String getXiaohaoOver() {
        return xiaohaoOver;
    }

    public String getXiaohaoBiLi() {
        return xiaohaoBiLi;
    }

    public String getYueyueTimesTarget() {
        return yueyueTimesTarget;
    }

    public String getYueyueTimesOver() {
        return yueyueTimesOver;
    }

    public String getYueyueTimesBiLi() {
        return yueyueTimesBiLi;
    }

    public String getFuwuTimesTarget() {
        return fuwuTimesTarget;
    }

    public String getFuwuTimesOver() {
        return fuwuTimesOver;
    }

    public String getFuwuTimesBiLi() {
        return fuwuTimesBiLi;
    }

    public String getChongzhiTimesTarget() {
        return chongzhiTimesTarget;
    }

    public String getChongzhiTimesOver() {
        return chongzhiTimesOver;
    }

    public String getChongzhiTimesBiLi() {
        return chongzhiTimesBiLi;
    }

    public String getChongzhiMoneyTarget() {
        return chongzhiMoneyTarget;
    }

    public String getChongzhiMoneyOver() {
        return chongzhiMoneyOver;
    }

    public String getChongzhiMoneyBiLi() {
        return chongzhiMoneyBiLi;
    }
}
