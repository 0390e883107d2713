// Stand-in for LiteOrm 1.9.2: enums.Relation (kind of @Mapping).
package com.litesuits.orm.db.enums;

public enum Relation {
    ManyToMany,
    OneToMany,
    ManyToOne,
    OneToOne
}
