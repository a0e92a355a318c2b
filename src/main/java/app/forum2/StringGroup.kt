/*
 * Inserts a dash before every nth character: "abcdefgh".insertDashEvery(4) gives "abcd-efgh".
 */
package app.forum2

/**
 *  String 扩展插入"-"。用法: message.insertDashEvery(4)
 *  在First到Last之间，每隔n个字插入"-"
 */
fun String.insertDashEvery(n:Int):String{
    var result = ""
    for (i in indices){
        // n must be positive; with n = 0, i % n throws once i reaches 1.
        if (i != 0 && i%n == 0){
            result += "-"
        }
        result += this[i]
    }

    return result
}
