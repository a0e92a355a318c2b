/*
 * A data class of six strings describing a flat entry, with value equality and copy.
 */
package app.adapters2

data class MyFlatModel(val id:String,val flatName:String,val url:String,val personName:String,val personType:String,val oldListTitle:String)
