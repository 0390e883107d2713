package lib.ui.attrs;

import edu.cn.sdcetCSchool.R;

/**
 * The attribute sets the custom views read by index (res/values/attrs_core.xml).
 */
public class Styleable {
    public static final int[] DropDownMenu = R.styleable.DropDownMenu;
    public static final int[] WarpLinearLayout = R.styleable.WarpLinearLayout;
}
