package com.valnorix.cplusschool.newstudent;

/**
 * 验证手机 (step 2): the next number (e.g. a parent's) once the first one is verified.
 */
public class NewStudentBindPhone2Activity extends NewStudentBindPhone1Activity {

    @Override
    protected String stepTitle() {
        return "验证家长手机号";
    }
}
