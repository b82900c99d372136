/*
 * Describes one rule for picking questions for an exam paper: how many questions, their points,
 * theme, type and difficulty, plus the rule's own name and type. It is keyed by the string
 * criterionId, which is returned unchanged as the entity id. All fields are set only through
 * setters.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Rule picking the questions of an exam paper.
 */
@ClassIndex
public class ExamCriterion implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * ExamPaper keeps a List of String under examCriterionIdList, which has the same type as this
     * key.
     */
    @IdIndex
    private String criterionId;

    @PropertyIndex
    private String criterionName;

    @PropertyIndex
    private int criterionType;

    @PropertyIndex
    private int difficultyIndex;

    @PropertyIndex
    private int questionNum;

    @PropertyIndex
    private int questionPoints;

    /**
     * Theme and type are ints here, while ExamQuestion stores its questionTheme and questionType
     * as strings.
     */
    @PropertyIndex
    private int questionTheme;

    @PropertyIndex
    private int questionType;

    @Override
    public String getEntityId() {
        return criterionId;
    }

    public void setCriterionId(String criterionId) {
        this.criterionId = criterionId;
    }

    public void setCriterionName(String criterionName) {
        this.criterionName = criterionName;
    }

    public void setCriterionType(int criterionType) {
        this.criterionType = criterionType;
    }

    public void setDifficultyIndex(int difficultyIndex) {
        this.difficultyIndex = difficultyIndex;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public void setQuestionPoints(int questionPoints) {
        this.questionPoints = questionPoints;
    }

    public void setQuestionTheme(int questionTheme) {
        this.questionTheme = questionTheme;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}
