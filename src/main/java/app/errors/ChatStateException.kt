/*
 * Defines an IllegalStateException subtype that carries only the message string it is given.
 */
package app.errors

class ChatStateException(exception:String):IllegalStateException(exception){

}
