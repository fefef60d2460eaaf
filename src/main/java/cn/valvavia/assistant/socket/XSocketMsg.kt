/*
 * Holds the three unsigned byte values read from one data frame.
 */
package cn.valvavia.assistant.socket

class XSocketMsg {
    var status: Int = 1
    var heart: Int = 0
    var breath: Int = 0
}
