package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A row of the list answers typed with it; no field of it is read in the code.
 */
public class OrderListBean implements Serializable {
}
