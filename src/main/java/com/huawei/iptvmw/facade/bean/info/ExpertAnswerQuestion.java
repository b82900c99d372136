/*
 * Holds one question a user put to an expert, together with the answer, the answer time and the
 * expert id. It is keyed by the string questionId, which getEntityId returns unchanged. The
 * question fields have getters and setters, while the answer fields and expert id can only be set.
 * Whether the question has been answered is stored as an int flag, not derived from the answer
 * fields.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Question put to an expert, with its answer.
 */
@ClassIndex
public class ExpertAnswerQuestion implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * The flag is an int, not a boolean, and is set on its own. Nothing in this class ties it to
     * answerContent or answerTime.
     */
    @PropertyIndex
    private int isAnswered;

    @PropertyIndex
    private String questionContent;

    @IdIndex
    private String questionId;

    @PropertyIndex
    private String questionTime;

    @PropertyIndex
    private String userId;

    @PropertyIndex
    private String answerContent;

    @PropertyIndex
    private String answerTime;

    @PropertyIndex
    private String expertId;

    @Override
    public String getEntityId() {
        // A null questionId gives a null entity id.
        return questionId;
    }

    public int getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(int isAnswered) {
        this.isAnswered = isAnswered;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionTime() {
        return questionTime;
    }

    public void setQuestionTime(String questionTime) {
        this.questionTime = questionTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }
}
