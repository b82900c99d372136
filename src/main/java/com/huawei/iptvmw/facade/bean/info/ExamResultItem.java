/*
 * Records a user's grade on one exam paper, together with the examination time and a flag. Its
 * identity is the user id joined with the paper id. getId builds that string and setId splits it
 * back, parsing the paper id as an int.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Exam result of a user.
 */
@ClassIndex
public class ExamResultItem implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String examinationTime;

    @PropertyIndex
    private int grade;

    @PropertyIndex
    private int paperId;

    @PropertyIndex
    private String userId;

    @PropertyIndex
    private int flag;

    @IdIndex
    @Override
    public String getEntityId() {
        return getId();
    }

    /**
     * The id joins userId, paperId, separated by CompositeId.SEPARATOR.
     */
    public String getId() {
        // Grade, time and flag are outside the key, so another result of the same user on the same
        // paper gets the same id. For example, user "u1" and paper 42 always join to the same
        // two-part id.
        return CompositeId.join(userId, paperId);
    }

    /**
     * Splits an id built by getId() back into its fields.
     */
    public void setId(String id) {
        // Indexes 0 and 1 are read, so a split that returns fewer than two parts throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = CompositeId.split(id, 2);
        this.userId = parts[0];
        this.paperId = CompositeId.toInt(parts[1]);
    }

    public String getExaminationTime() {
        return examinationTime;
    }

    public void setExaminationTime(String examinationTime) {
        this.examinationTime = examinationTime;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
