// Stand-in for LiteOrm 1.9.2: enums.AssignType (primary key given by the app or by the database).
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF,
    AUTO_INCREMENT
}
