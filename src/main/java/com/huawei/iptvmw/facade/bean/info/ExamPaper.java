/*
 * Extends Content with exam paper details: creation time, elapsed time, operator, paper type, URL,
 * picture path, total points and a list of criterion ids. This class adds no id of its own and
 * does not override getEntityId, so identity comes from Content.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

import java.util.List;

/**
 * Exam paper.
 */
@ClassIndex
public class ExamPaper extends Content {
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other fields, this list carries no index annotation. The getter and setter pass
     * the same list reference, so changes a caller makes to the list show up here.
     */
    private List<String> examCriterionIdList;

    @PropertyIndex
    private String createTime;

    @PropertyIndex
    private int elapseTime;

    @PropertyIndex
    private String operatorId;

    @PropertyIndex
    private int paperType;

    @PropertyIndex
    private String paperUrl;

    @PropertyIndex
    private String picturePath;

    /**
     * The value is stored as it is set, and nothing here compares it with the points of any
     * questions.
     */
    @PropertyIndex
    private int totalPoints;

    public List<String> getExamCriterionIdList() {
        return examCriterionIdList;
    }

    public void setExamCriterionIdList(List<String> examCriterionIdList) {
        this.examCriterionIdList = examCriterionIdList;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setElapseTime(int elapseTime) {
        this.elapseTime = elapseTime;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public void setPaperUrl(String paperUrl) {
        this.paperUrl = paperUrl;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }
}
