package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A class period time kept by TimesDao; no field of it is read in the code.
 */
public class CourseDate implements Serializable {
}
