/*
 * Top-level inline functions that wrap short expression sequences in single calls. They cover
 * protobuf varint size sums via CodedOutputStream, string building, filling maps, sets and
 * SparseArrays, and setting widget texts or errors from LoginActivity.getStringResources(). No
 * function keeps state of its own. Several append to a StringBuilder owned by the caller and
 * return its full text, so that builder stays changed after the call.
 */
package com.fenmeria.activity

import android.app.ProgressDialog
import android.util.SparseArray
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import com.fenmeria.util.Util
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import org.slf4j.Logger

/** Small shared helpers for sizes, strings, collections and resource texts. */
@Suppress("NOTHING_TO_INLINE")
inline fun protoSizeGr(a: Int, b: Int, c: Int): Int {
    // computeUInt32SizeNoTag gives the varint length of a read as unsigned: 1 byte up to 127, 2 up
    // to 16383, and at most 5, with negative ints counting as 5. For example, a=300, b=2, c=10
    // gives 2+2+10=14.
    return CodedOutputStream.computeUInt32SizeNoTag(a) + b + c
}

inline fun protoSizeLn(a: Int, b: Int, c: Int): Int {
    return CodedOutputStream.computeUInt32SizeNoTag(a) + b + c
}

/**
 * Same varint length plus three addends: a=1, b=c=d=1 gives 1+3=4.
 */
inline fun protoSizeCodedOutput(a: Int, b: Int, c: Int, d: Int): Int {
    return CodedOutputStream.computeUInt32SizeNoTag(a) + b + c + d
}

inline fun protoSizeBn(a: Int, b: Int, c: Int, d: Int): Int {
    return CodedOutputStream.computeUInt32SizeNoTag(a) + b + c + d
}

inline fun protoSizeIi(a: Int, b: Int, c: Int, d: Int): Int {
    return CodedOutputStream.computeUInt32SizeNoTag(a) + b + c + d
}

inline fun charOffset(a: Int, b: Int, c: Int, text: String): Int {
    // text[a] throws StringIndexOutOfBoundsException when a is out of range. For text "A" with
    // a=0, b=65, c=3, the result is 65-65+3=3.
    return text[a].code - b + c
}

inline fun listScaled(list: List<*>, a: Int, b: Int): Int {
    // A 3-element list with a=4 and b=1 gives 13.
    return list.size * a + b
}

inline fun scaledLong(a: Long, b: Long, c: Long, d: Long): Long {
    // Long arithmetic wraps silently on overflow. For example, a=2, b=3, c=1, d=10 gives
    // (6+1)*10=70.
    return (a * b + c) * d
}

inline fun withTagProperty(a: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
    // Attaches protobuf tag a as a property of the descriptor being built and then builds it.
    return builder.withProperty(AtProtobuf.builder().tag(a).build()).build()
}

inline fun putTwoEntries(map: HashMap<Int?, String?>, key1: Int?, value1: String?, key2: Int, value2: String?): Int {
    // HashMap accepts the nullable key1. If key1 equals key2, value2 replaces value1.
    map[key1] = value1
    map[key2] = value2
    return key2
}

inline fun buildString(length: Int, value: Int, prefix: String): String {
    // length only sets the initial capacity, so "n=" with value 5 gives "n=5" whatever the length.
    val sb = StringBuilder(length)
    sb.append(prefix)
    sb.append(value)
    return sb.toString()
}

inline fun setButtonTexts(prompt: Int,  balance: Button, handDelivery: Int, positive: Button, fireStore: Int): String {
    // Only two texts are set on buttons; the third string is returned unused. getString throws
    // Resources.NotFoundException for an unknown id.
    balance.text = LoginActivity.getStringResources().getString(prompt)
    positive.text = LoginActivity.getStringResources().getString(handDelivery)
    return LoginActivity.getStringResources().getString(fireStore)
}

inline fun appendClassName(aClass: Class<*>, sb: StringBuilder, dot: String): String {
    // Calls on the same builder accumulate, and the return value is the whole builder content, not
    // just this class name.
    sb.append(aClass.name)
    sb.append(dot)
    return sb.toString()
}


inline fun concatObject(value: Any?, prefix: String): String {
    // A null value becomes the text "null".
    return "$prefix$value"
}

inline fun appendObjectClassName(aObj: Any, dot: String, sb: StringBuilder): String {
    sb.append(aObj.javaClass.name)
    sb.append(dot)
    return sb.toString()
}

/**
 * "i" with index1 2, suffix ":" and index2 3 gives "i2:3".
 */
inline fun buildIndexedString(prefix1: String, length: Int, index1: Int, index2: Int, suffix: String): String {
    val sb = StringBuilder(length)
    sb.append(prefix1)
    sb.append(index1)
    sb.append(suffix)
    sb.append(index2)
    return sb.toString()
}

inline fun concatLong(prefix: String, key: String, value: Long): String {
    // The value sits between prefix and key, so "a", "b", 7 gives "a7b".
    return "$prefix$value$key"
}

inline fun concatBuilder(key: String, sb: StringBuilder): String {
    return "$key$sb"
}

inline fun appendErrorMsg(sb: StringBuilder, ex: Throwable): String {
    sb.append(Util.getErrorMsg(ex))
    return sb.toString()
}

inline fun newBuilderWith(number: Int, m: String, prefix1: String, prefix2: String, key: String): StringBuilder {
   // Joins m, prefix1, prefix2, number and key in that order, and returns the builder so callers
   // can keep appending.
   return StringBuilder(m).append(prefix1).append(prefix2).append(number).append(key)
}

inline fun setDialogMessage(label: Int, dialog: ProgressDialog) {
    dialog.setMessage(LoginActivity.getStringResources().getString(label))
}

inline fun setEditError(editTxt: EditText, label: Int) {
    editTxt.error = LoginActivity.getStringResources().getString(label)
}

inline fun setTextFromResource(billDate: TextView, label: Int) {
    billDate.text = LoginActivity.getStringResources().getString(label)
}

inline fun putSingletons(value1: String, cmd: SparseArray<List<String>>, key1: Int,
                         value2: String, key2: Int) {
    // Each key maps to an immutable one-element list; equal keys leave only value2.
    cmd.put(key1, Collections.singletonList(value1))
    cmd.put(key2, Collections.singletonList(value2))
}

inline fun logInfo(prefix: String, key: String, log: Logger) {
    log.info("$prefix$key")
}

inline fun logError(prefix: Throwable, sb: StringBuilder, log: Logger) {
    // The error text stays appended in the caller's builder after logging.
    sb.append(Util.getErrorMsg(prefix))
    log.error(sb.toString())
}

inline fun addAll4(set: HashSet<String>, a: String, b: String, c: String, d: String) {
    // Duplicates collapse, so the set grows by at most four.
    set.add(a)
    set.add(b)
    set.add(c)
    set.add(d)
}

inline fun appendFormatted(locale: Locale, s: String, args: Array<Any>, working: StringBuilder, ln: String) {
    // The locale controls digits and separators, and ln follows each formatted piece. Arguments
    // that do not match s throw IllegalFormatException.
    working.append(String.format(locale, s, *args))
    working.append(ln)
}

inline fun isTextEqual(pin: EditText, mPin: String): Boolean {
    // The match is exact: case-sensitive and without trimming.
    return pin.text.toString() == mPin
}

inline fun clampedScale(clampValue: Int, length: Int, c: Int, d: Int, clampMin: Int): Int {
    // Integer division truncates before d is added, and the result is never below clampMin. For
    // example, 7, 10, 4, 1, 5 gives max(70/4+1, 5) = max(18, 5) = 18, while c=0 throws
    // ArithmeticException.
    return Math.max((clampValue * length) / c + d, clampMin)
}
