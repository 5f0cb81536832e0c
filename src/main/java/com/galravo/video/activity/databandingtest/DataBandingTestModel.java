/*
 * Holds a name and an age as text, set once by the constructor and read through getters.
 */
package com.galravo.video.activity.databandingtest;

/**
 * activity_databanding 绑定的数据：名字和年龄两段文字
 */
public class DataBandingTestModel {
    private String name;
    private String age;

    public DataBandingTestModel(String name, String age) {
        this.name = name;
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }
}
