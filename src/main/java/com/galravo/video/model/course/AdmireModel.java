/*
 * Records one point of a series: num counted at second sec.
 */
package com.galravo.video.model.course;

import java.io.Serializable;

/*
* 赞与弹幕
*/
public class AdmireModel implements Serializable {
    public int sec;
    public int num;
}
