/*
 * Describes one validation rule, with display text, severity, check-box style flags, a result
 * string and a list of RuleMessage entries grouped by title. Lombok supplies accessors and a
 * builder whose defaults match the field initializers, while equality, hashing and text form are
 * written out by hand. addMessage is the one path that merges new messages, appending to the entry
 * with a matching title or creating a new one, under the Rule's own lock.
 */
package com.renrirex.nonEctd.entity.structure;

import com.renrirex.nonEctd.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @DESCRIPTION : 规则
 */
@Data
@Builder
public class Rule {

    /**
     * Static, so it is shared by all rules and left out of equals, hashCode and toString.
     */
    private static final Logger logger = LogManager.getLogger(Rule.class);
    /**
     * 标题
     */
    @Builder.Default
    private String title = "";
    /**
     * 序号
     */
    @Builder.Default
    private String sequence = "";
    /**
     * 描述
     */
    @Builder.Default
    private String description = "";
    /**
     * 重要等级
     */
    @Builder.Default
    private int severityLevel = 1;
    /**
     * 图片地址
     */
    @Builder.Default
    private String imgPth = "";
    /**
     * 是否选中(单选框)
     */
    @Builder.Default
    private boolean selected = false;
    /**
     * 是否处于不确定状态
     */
    @Builder.Default
    private boolean indeterminate = false;
    /**
     * 规则校验结果
     */
    @Builder.Default
    private String result = "";
    /**
     * 是否禁用
     */
    @Builder.Default
    private boolean disable = false;
    /**
     * 是否可见
     */
    @Builder.Default
    private boolean visible = true;
    /**
     * func方法
     */
    @Builder.Default
    private String func = "";
    /**
     * 异常信息数量
     */
    @Builder.Default
    private int messageNum = 0;
    /**
     * 异常信息列表
     */
    @Builder.Default
    private List<RuleMessage> messageList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Synchronized on this Rule, so two callers cannot both miss an existing title and each append
     * a duplicate entry for it.
     */
    public synchronized void addMessage(String title, List<String> messages) {
        // An empty title is logged and dropped; nothing is added and no exception reaches the
        // caller.
        if (StringUtils.isEmpty(title)) {
            logger.error("addMessage接收到的title信息异常，title值："+title);
            return;
        }
        // Stays true until an entry with the same title is found, which decides whether a new
        // entry must be created after the loop.
        boolean isNotAdd = true;
        for (RuleMessage ruleMessage : messageList) {
            if (StringUtils.isEmpty(ruleMessage)) {
                logger.error("rule中的ruleMessage信息异常，rule值："+this.toString());
                continue;
            }
            // Only the first matching entry receives the messages; RuleMessage.addMessage merges
            // them without repeats in first-seen order, so title "A" with [x] plus "A" with [x, y]
            // gives one entry holding [x, y].
            if (ruleMessage.getTitle().equals(title)) {
                ruleMessage.addMessage(messages);
                isNotAdd = false;
                break;
            }
        }
        if (isNotAdd) {
            // The builder keeps the passed list itself, so later merges into this entry also
            // append to the caller's list.
            RuleMessage ruleMessage = RuleMessage.builder().title(title).message(messages).build();
            messageList.add(ruleMessage);
        }
    }



    /**
     * Field-by-field comparison in the same order as the declarations: primitives first, then
     * object fields with null-safe checks.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof Rule))
            return false;
        final Rule other = (Rule) o;
        // Asks the other object whether it accepts this one, so a subclass that overrides canEqual
        // can refuse equality with a plain Rule and keep equals symmetric.
        if (!other.canEqual(this))
            return false;
        if (this.getSeverityLevel() != other.getSeverityLevel())
            return false;
        if (this.isSelected() != other.isSelected())
            return false;
        if (this.isIndeterminate() != other.isIndeterminate())
            return false;
        if (this.isDisable() != other.isDisable())
            return false;
        if (this.isVisible() != other.isVisible())
            return false;
        if (this.getMessageNum() != other.getMessageNum())
            return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        // Null equals only null; otherwise String.equals decides, and the same pattern repeats for
        // each object field below.
        if (this$title == null ? other$title != null : !this$title.equals(other$title))
            return false;
        final Object this$sequence = this.getSequence();
        final Object other$sequence = other.getSequence();
        if (this$sequence == null ? other$sequence != null : !this$sequence.equals(other$sequence))
            return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        final Object this$imgPth = this.getImgPth();
        final Object other$imgPth = other.getImgPth();
        if (this$imgPth == null ? other$imgPth != null : !this$imgPth.equals(other$imgPth))
            return false;
        final Object this$result = this.getResult();
        final Object other$result = other.getResult();
        if (this$result == null ? other$result != null : !this$result.equals(other$result))
            return false;
        final Object this$func = this.getFunc();
        final Object other$func = other.getFunc();
        if (this$func == null ? other$func != null : !this$func.equals(other$func))
            return false;
        final Object this$messageList = this.getMessageList();
        final Object other$messageList = other.getMessageList();
        // List equality compares RuleMessage elements pairwise in order by title and message list,
        // so the same messages in another order make two rules unequal.
        if (this$messageList == null ? other$messageList != null : !this$messageList.equals(other$messageList))
            return false;
        return true;
    }

    /**
     * Accepts any Rule, including subclasses, unless a subclass overrides it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Rule;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result*59+value, so for example a severity of 1 gives 1*59+1
        // = 60, and selected false then gives 60*59+97 = 3637.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getSeverityLevel();
        // Booleans contribute 79 for true and 97 for false rather than 1 or 0.
        result = result * PRIME + (this.isSelected() ? 79 : 97);
        result = result * PRIME + (this.isIndeterminate() ? 79 : 97);
        result = result * PRIME + (this.isDisable() ? 79 : 97);
        result = result * PRIME + (this.isVisible() ? 79 : 97);
        result = result * PRIME + this.getMessageNum();
        final Object $title = this.getTitle();
        // A null field contributes 43 so that null still changes the hash in a fixed way.
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $sequence = this.getSequence();
        result = result * PRIME + ($sequence == null ? 43 : $sequence.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $imgPth = this.getImgPth();
        result = result * PRIME + ($imgPth == null ? 43 : $imgPth.hashCode());
        final Object $result = this.getResult();
        result = result * PRIME + ($result == null ? 43 : $result.hashCode());
        final Object $func = this.getFunc();
        result = result * PRIME + ($func == null ? 43 : $func.hashCode());
        final Object $messageList = this.getMessageList();
        result = result * PRIME + ($messageList == null ? 43 : $messageList.hashCode());
        return result;
    }

    /**
     * Lists every instance field in declaration order; messageList is printed through each
     * RuleMessage's own toString.
     */
    @Override
    public String toString() {
        return ("Rule(title=" + this.getTitle() + ", sequence=" + this.getSequence() + ", description="
                + this.getDescription() + ", severityLevel=" + this.getSeverityLevel() + ", imgPth=" + this.getImgPth()
                + ", selected=" + this.isSelected() + ", indeterminate=" + this.isIndeterminate() + ", result="
                + this.getResult() + ", disable=" + this.isDisable() + ", visible=" + this.isVisible() + ", func="
                + this.getFunc() + ", messageNum=" + this.getMessageNum() + ", messageList=" + this.getMessageList()
                + ")");
    }
}
