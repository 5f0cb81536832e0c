/*
 * Identifies a one-to-one course and the date range it covers.
 */
package com.galravo.video.model.course;

import java.io.Serializable;

public class OneToOneInfo implements Serializable {

    public long id;      //一对一课程id
    public long startDate;
    public long endDate;
}
