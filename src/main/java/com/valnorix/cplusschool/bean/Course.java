package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A row of the user's timetable kept by UserInsideDao; no field of it is read in the code.
 */
public class Course implements Serializable {
}
