/*
 * Holds one user's profile and session values as public fields; apart from the numeric id, every
 * value, including age and dates, is kept as a string. The class is Serializable without a
 * declared serialVersionUID, so the serialized form's id is computed from the class shape and
 * changes when fields change.
 */
package com.dravotix.android.spruce.service.models;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BaseUser implements Serializable {

    public int    userId;

    /**
     * 令牌
     */
    public String token;

    public String userType;

    public String title;
    public String nickName;

    public String gender;


    public String age;

    public String birthday;
    public String pttUrl; //用户头像
    public String mobile;
    public String email;

    /**
     * 注册时间
     */
    public String createdTime;

    @SuppressWarnings("unused")
    public String updatedTime;

    @Override
    public String toString() {
        // Joins every field into one line in declaration order; a null field prints as the text
        // null.
        return "BaseUser [userId=" + userId + ", token=" + token + ", userType=" + userType + ", title=" + title
                + ", nickName=" + nickName + ", gender=" + gender + ", age=" + age + ", birthday=" + birthday
                + ", pttUrl=" + pttUrl + ", mobile=" + mobile + ", email=" + email + ", createdTime=" + createdTime
                + ", updatedTime=" + updatedTime + "]";
    }
}
