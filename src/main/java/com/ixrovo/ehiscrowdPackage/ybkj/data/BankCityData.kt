/*
 * A tree node with a code and a name, where each entry may hold nested entries of the same type in
 * children.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

data class BankCityData(
        val children: ArrayList<BankCityData>? = null,
        val code: String? = null,
        val name: String? = null
)
