/*
 * Reads instance field values by reflection into an insertion-ordered map, with the object's own
 * class first and then each superclass.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils

/**
 * Field name to value of an object's declared fields (superclasses included).
 */
object ModelUtil {
    fun getFieldInfo(obj: Any?): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        var cls: Class<*>? = obj?.javaClass
        // The walk stops before Any, so Object's fields are never read; a null object leaves cls
        // null and yields an empty map.
        while (cls != null && cls != Any::class.java) {
            for (f in cls.declaredFields) {
                // Skipping names already present keeps a subclass field's value over a same-named
                // superclass field.
                if (java.lang.reflect.Modifier.isStatic(f.modifiers) || map.containsKey(f.name)) continue
                f.isAccessible = true
                map[f.name] = f.get(obj)
            }
            cls = cls.superclass
        }
        return map
    }
}
