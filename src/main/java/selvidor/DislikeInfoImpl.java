/*
 * Supplies a fixed set of dislike reasons, built anew on each call: three plain reasons plus a
 * report-ad entry that holds four sub-reasons.
 */
package selvidor;

import com.talvevik.adsdk.DislikeInfo;
import com.talvevik.adsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

public final class DislikeInfoImpl implements DislikeInfo {

    public final List<FilterWord> getFilterWords() {

        ArrayList<FilterWord> filterWords = new ArrayList<>();

        FilterWord filterWord1 = new FilterOption("不感兴趣");
        filterWords.add(filterWord1);

        FilterWord filterWord2 = new FilterOption("无法关闭");
        filterWords.add(filterWord2);

        FilterWord filterWord3 = new FilterOption("内容无法正常显示（卡顿、黑白屏）");
        filterWords.add(filterWord3);

        // Sub-reasons are attached through addOption. DislikeDialog lists them in place of this
        // entry when its hasSecondOptions reports them.
        FilterOption reportOption = new FilterOption("举报广告");
        reportOption.addOption(new FilterOption("疑似抄袭"));
        reportOption.addOption(new FilterOption("违法违规"));
        reportOption.addOption(new FilterOption("诱导点击"));
        reportOption.addOption(new FilterOption("低俗色情"));
        filterWords.add(reportOption);

        return filterWords;
    }
}
