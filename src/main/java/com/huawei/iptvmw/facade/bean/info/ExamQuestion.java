/*
 * Describes one exam question keyed by its string questionId, which getEntityId returns unchanged.
 * It holds question text in two fields, an answer key, options as a two-dimensional string array,
 * points, theme, type, difficulty, a picture path, the areas it applies to, and links to papers.
 * The option array and the paper links carry no index annotation, while every other field except
 * serialVersionUID does.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Exam question.
 */
@ClassIndex
public class ExamQuestion implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String questionId;

    /**
     * The setter keeps the caller's array reference, so later changes to that array show up in
     * this object.
     */
    @PropertyIndex
    private int[] areaIds;

    @PropertyIndex
    private int difficultyIndex;

    /**
     * Each element pairs a paper id with a question id. Setting the array does not check whether
     * those question ids match this questionId.
     */
    private ExamPaperQuestion[] examPaperQuestions;

    @PropertyIndex
    private String picPath;

    @PropertyIndex
    private String questionContent1;

    @PropertyIndex
    private String questionContent2;

    @PropertyIndex
    private String questionKey;

    /**
     * The setter keeps the caller's outer array reference, which still points to the same inner
     * arrays.
     */
    private String[][] questionOption;

    @PropertyIndex
    private int questionPoints;

    @PropertyIndex
    private String questionTheme;

    @PropertyIndex
    private String questionType;

    @Override
    public String getEntityId() {
        return questionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAreaIds(int[] areaIds) {
        this.areaIds = areaIds;
    }

    public void setDifficultyIndex(int difficultyIndex) {
        this.difficultyIndex = difficultyIndex;
    }

    public void setExamPaperQuestions(ExamPaperQuestion[] examPaperQuestions) {
        this.examPaperQuestions = examPaperQuestions;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setQuestionContent1(String questionContent1) {
        this.questionContent1 = questionContent1;
    }

    public void setQuestionContent2(String questionContent2) {
        this.questionContent2 = questionContent2;
    }

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    public void setQuestionOption(String[][] questionOption) {
        this.questionOption = questionOption;
    }

    public void setQuestionPoints(int questionPoints) {
        this.questionPoints = questionPoints;
    }

    public void setQuestionTheme(String questionTheme) {
        this.questionTheme = questionTheme;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
}
