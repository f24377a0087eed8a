/*
 * Defines the emoticon set, pairing each bracketed text code with an image resource, and converts
 * between text and images. getEnum finds a constant by its exact code, and getEnmojList gives the
 * set shown for picking. textToEmotion scans text for bracketed tokens and lays an ImageSpan over
 * each recognised one, so the text itself still holds only codes.
 */
package com.norteren.yun.emoticon;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.norteren.yun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum EnumEmoticon {

    LOVE("[爱你]", R.mipmap.d_aini), BAIBAI("[拜拜]", R.mipmap.d_baibai), BEISHANG("[悲伤]", R.mipmap.d_beishang), BISHI("[鄙视]", R.mipmap.d_bishi), BIZUI("[闭嘴]", R.mipmap.d_bizui), CHANZUI("[馋嘴]", R.mipmap.d_chanzui), CHIJING("[吃惊]", R.mipmap.d_chijing),
    DAHAQIAN("[打哈欠]", R.mipmap.d_dahaqi), DALIAN("[打脸]", R.mipmap.d_dalian), DING("[顶]", R.mipmap.d_ding), DOGE("[狗]", R.mipmap.d_doge), GANMAO("[感冒]", R.mipmap.d_ganmao), GUZHANG("[鼓掌]", R.mipmap.d_guzhang), HAHA("[哈哈]", R.mipmap.d_haha),
    HAIXIU("[害羞]", R.mipmap.d_haixiu), HAN("[汗]", R.mipmap.d_han), HEHE("[呵呵]", R.mipmap.d_hehe), HEIXIAN("[黑线]", R.mipmap.d_heixian), HENG("[哼]", R.mipmap.d_heng), HUAXIN("[花心]", R.mipmap.d_huaxin), JIYAN("[挤眼]", R.mipmap.d_jiyan),
    KEAI("[可爱]", R.mipmap.d_keai), KELIAN("[可怜]", R.mipmap.d_kelian), KU("[酷]", R.mipmap.d_ku), KUN("[困]", R.mipmap.d_kun), LANDELINI("[懒得理你]", R.mipmap.d_landelini), LEI("[累]", R.mipmap.d_lei), MIAO("[喵]", R.mipmap.d_miao),
    BOY("[男孩]", R.mipmap.d_nanhaier), GIRL("[女孩]", R.mipmap.d_nvhaier), NU("[怒]", R.mipmap.d_nu), NUMA("[怒骂]", R.mipmap.d_numa), QIAN("[钱]", R.mipmap.d_qian), QINQIN("[亲亲]", R.mipmap.d_qinqin), SHAYAN("[傻眼]", R.mipmap.d_shayan),
    SHENGBING("[生病]", R.mipmap.d_shengbing), SHIWANG("[失望]", R.mipmap.d_shiwang), SHUAI("[衰]", R.mipmap.d_shuai), SLEEP("[睡觉]", R.mipmap.d_shuijiao), THINK("[思考]", R.mipmap.d_sikao), TAIKAIXIN("[太开心]", R.mipmap.d_taikaixin),
    TOUXIAO("[偷笑]", R.mipmap.d_touxiao), TRAVEL("[热气球]", R.mipmap.d_travel), TU("[吐]", R.mipmap.d_tu), TUZI("[兔子]", R.mipmap.d_tuzi), WABISHI("[挖鼻屎]", R.mipmap.d_wabishi), WEIQU("[委屈]", R.mipmap.d_weiqu),
    XIAOKU("[笑哭]", R.mipmap.d_xiaoku), XIONGMAO("[熊猫]", R.mipmap.d_xiongmao), XIXI("[嘻嘻]", R.mipmap.d_xixi), XU("[嘘]", R.mipmap.d_xu), YINXIAN("[阴险]", R.mipmap.d_yinxian), YIWEN("[疑问]", R.mipmap.d_yiwen),
    YOUHENGHENG("[右哼哼]", R.mipmap.d_youhengheng), ZUOHENGHENG("[左哼哼]", R.mipmap.d_zuohengheng), YUN("[晕]", R.mipmap.d_yun), ZHUAKUANG("[抓狂]", R.mipmap.d_zhuakuang), ZHUTOU("[猪头]", R.mipmap.d_zhutou),
    /**
     * getEnmojList excludes DELETE, so it never appears in the picker grid. getEnum and
     * textToEmotion still recognise [delete].
     */
    DELETE("[delete]", R.mipmap.delete_expression);


    private String desc;
    private int resId;

    EnumEmoticon(String desc, int resId) {
        this.desc = desc;
        this.resId = resId;
    }

    public String getDesc() {
        return desc;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Scans every constant with an exact, case-sensitive match. It returns null for a null or
     * unknown code.
     */
    public static EnumEmoticon getEnum(String desc) {
        for (EnumEmoticon enumEmoticon : getAllEnum()) {
            if (enumEmoticon.getDesc().equals(desc))
                return enumEmoticon;
        }
        return null;
    }

    public static EnumEmoticon[] getAllEnum() {
        return EnumEmoticon.values();
    }

    /**
     * Builds a new list on each call, in declaration order, so the grid shows the emoticons in the
     * order of the constants above.
     */
    public static List<EnumEmoticon> getEnmojList() {
        EnumEmoticon[] enumEmoticons = getAllEnum();
        List<EnumEmoticon> list = new ArrayList<>();
        for (EnumEmoticon enumEmoticon : enumEmoticons) {
            if (enumEmoticon != DELETE)
                list.add(enumEmoticon);
        }
        return list;
    }

    /**
     * A null string becomes an empty builder, and with a null context the text is returned without
     * spans. The pattern is non-greedy, so in "[哈哈][汗]" it finds [哈哈] from 0 to 4 and [汗] from 4
     * to 7, and each gets its own ImageSpan. A token with no matching constant, such as [abc],
     * stays plain text.
     */
    public static SpannableStringBuilder textToEmotion(String string, Context context) {
        if (string == null)
            string = "";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
        if (!TextUtils.isEmpty(string) && context != null) {
            Pattern pt = Pattern.compile("\\[.*?\\]");
            Matcher mc = pt.matcher(string);
            while (mc.find()) {
                EnumEmoticon emoticon = EnumEmoticon.getEnum(mc.group(0));
                if (emoticon != null) {
                    spannableString.setSpan(new ImageSpan(context, emoticon.getResId()), mc.start(), mc.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * Returns true when at least one bracketed token names a known emoticon. The loop keeps
     * scanning after a match, but the result can never return to false.
     */
    public static boolean hasEmoji(String string) {
        if (TextUtils.isEmpty(string))
            return false;
        boolean result = false;
        Pattern pt = Pattern.compile("\\[.*?\\]");
        Matcher mc = pt.matcher(string);
        while (mc.find()) {
            EnumEmoticon emoticon = EnumEmoticon.getEnum(mc.group(0));
            if (emoticon != null)
                result = true;
        }
        return result;
    }
}
