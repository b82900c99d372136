/*
 * Links one question to one paper. Its entity id joins paperId and then questionId through
 * CompositeId, and the class has no index annotations.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Question of an exam paper.
 */
public class ExamPaperQuestion implements Entity {
    private static final long serialVersionUID = 1L;

    private String questionId;

    private String paperId;

    @Override
    public String getEntityId() {
        // The paper id comes first, so paper "p1" and question "q7" join in that order.
        return CompositeId.join(paperId, questionId);
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }
}
