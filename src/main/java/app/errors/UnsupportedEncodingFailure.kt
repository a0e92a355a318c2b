/*
 * Defines an UnsupportedEncodingException subtype built through the no-argument constructor, so it
 * has no message.
 */
package app.errors

import java.io.UnsupportedEncodingException

class UnsupportedEncodingFailure:UnsupportedEncodingException() {
}
