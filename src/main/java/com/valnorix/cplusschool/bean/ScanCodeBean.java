/*
 * Serializable type with no fields or methods of its own.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class ScanCodeBean implements Serializable
{
    
}
