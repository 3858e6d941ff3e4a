/*
 * Top-level helpers for the login flow and related screens that apply drawables, colours and text
 * to views, and build log or display strings. Most of them read LoginActivity.stringResources, so
 * that shared Resources must be set before any helper that uses it is called. Drawables are
 * resolved against MainApplication.appContext's theme, except in setImageBackgroundAndGetString,
 * which takes the theme from the caller. The StringBuilder helpers append into the caller's
 * builder, so its contents change even when only the returned string is used.
 */
package com.fenmeria.activity

import android.content.Context
import android.content.res.Resources
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util

import java.io.IOException
import java.util.Locale


import org.slf4j.Logger

/**
 * The drawable is resolved against the application theme, not against the layout's
 * own context.
 */
fun setLayoutBackground(resources: Resources,  drawable: Int, loginLayout: LinearLayout) {
    val drawable = ResourcesCompat.getDrawable(resources, drawable , MainApplication.appContext.theme)
    loginLayout.background = drawable
}

fun setImageBackground(resources: Resources, drawable: Int, imgEmailIcon: ImageView) {
    val drawable = ResourcesCompat.getDrawable(resources, drawable, MainApplication.appContext.theme)
    imgEmailIcon.background = drawable
}

fun setLayoutBackgroundAndGetResources(resources: Resources, id: Int, loginLayout: LinearLayout): Resources {
    val drawable = ResourcesCompat.getDrawable(resources, id, MainApplication.appContext.theme)
    loginLayout .background = drawable
    // Returns the shared LoginActivity.stringResources, not the resources argument used for the
    // drawable.
    return LoginActivity.stringResources
}

fun setImageBackgroundAndGetString(resources: Resources, drawableRes: Int, theme: Resources.Theme, imgEmailIcon: ImageView, stringRes: Int): String{
    val drawable = ResourcesCompat.getDrawable(resources, drawableRes, theme)
    imgEmailIcon.background = drawable
    return LoginActivity.stringResources.getString(stringRes)
}

fun setTextColorFromResource(txtLoginInfoMessage: TextView, color: Int) {
    // color is a resource id. Resources.getColor(int) resolves it without any theme.
    txtLoginInfoMessage.setTextColor(LoginActivity.stringResources.getColor(color))
}

fun setHintTextColor(edtLoginId: EditText, color: Int) {
    edtLoginId.setHintTextColor(LoginActivity.stringResources.getColor(color))
}

/**
 * Exact, case-sensitive comparison with the resource text in the current configuration.
 */
fun resourceStringEquals(respId: Int, respMessage: String) = respMessage == LoginActivity.stringResources.getString(respId)

fun setButtonText(respId: Int, button: Button){
    button.text = LoginActivity.stringResources.getString(respId)
}

fun logErrorWithText(s: String, text: String, log: Logger) {
    log.error(s + text)
}

fun appendLanguage(sb: StringBuilder): String{
    // Appends only the language code of the default locale, such as "en", without the country.
    sb.append(Locale.getDefault().language)
    return sb.toString()
}
fun showToast(respId: Int, time: Int, context: Context?){
    Toast.makeText(context, LoginActivity.stringResources.getString(respId), time).show()
}

fun appendFormattedSum(d: Double, d2: Double, sb: StringBuilder) {
    // Adds before formatting, so 1.25 and 2.5 are passed on as 3.75.
    sb.append(Util.FormatDecimal(d + d2))
}

fun appendCauseAndLogError(e: Exception, sb: StringBuilder, log: Logger) {
    sb.append(e.cause)
    log.error(sb.toString())
}

fun appendQuotient(i: Double, j: Double, bulider: StringBuilder) {
    // A j of 0.0 gives Infinity or NaN under Double division, and that value is passed on to
    // FormatDecimal.
    bulider.append(Util.FormatDecimal(i/j))
}

fun appendResourceString(sb: StringBuilder, userName: String, respId: Int): String{
    sb.append(LoginActivity.stringResources.getString(respId))
    sb.append(userName)
    return sb.toString()
}
fun getStringChecked(respId: Int, username: String): String {
    val resources = LoginActivity.stringResources
    val checked = resources.getString(respId)
    return checked
}

fun getCollectionDocument(collection: Constants.FireStoreCollections, userRef: CollectionReference, tenantId: String): DocumentReference{
    // Returns the document named collection.description inside userRef.
    return userRef.document(collection.description)
}

fun appendResourceText(sb: StringBuilder, saleStoreId: String, respId: Int) {
    sb.append(LoginActivity.stringResources.getString(respId))
    sb.append(saleStoreId)
}

fun buildResourceString(respId: Int, sb: StringBuilder, status: String, respId2: Int, tenantId2: String): String {
    sb.append(LoginActivity.stringResources.getString(respId))
    sb.append(status)
    sb.append(LoginActivity.stringResources.getString(respId2))
    sb.append(tenantId2)
    return sb.toString()
}

fun getSubCollection(collection: Constants.FireStoreCollections, userRef: CollectionReference, tenantId: String): CollectionReference{
    // Builds the path userRef/<collection.description>/<tenantId>.
    return  userRef.document(collection.description).collection(tenantId)
}

fun scaleAndAdd(a: Double, b: Double, c: Double, d: Double): Double {
    // Evaluates as ((a / b) * c) + d. For example, 3, 4, 100 and 1 give 76.0.
    return a/b*c+d
}

fun logInfoWithMessage(s: String, e: Exception, log: Logger) {
    // The exception is joined as text through its toString, so the logger receives no stack trace.
    log.info(s + e)
}

fun logErrorWithMessage(s: String, e: Exception, log: Logger) {
    log.error(s + e)
}

fun appendAndLogInfo(sb: StringBuilder, userId: String, log: Logger) {
    sb.append(userId)
    log.info(sb.toString())
}

fun logErrorWithThrowable(s: String, e: Throwable, log: Logger) {
    log.error(s + e)
}

fun appendIoErrorAndLog(e1: IOException, sb: StringBuilder, log: Logger) {
    // Adds the text from Util.getErrorMsg, not the raw exception, before logging at error level.
    sb.append(Util.getErrorMsg(e1))
    log.error(sb.toString())
}

fun appendOptionName(sb: StringBuilder, prependText: String, option: Order.OrderItem.OrderItemOption, appendText: String) {
    // Produces prependText + property name + appendText in that order.
    sb.append(prependText)
    sb.append(option.getPropName())
    sb.append(appendText)
}

fun showAlert(respId: Int, context: Context){
    // The resource id is resolved through the shared stringResources, not through the given
    // context.
    GuiUtil.showAlert(context, LoginActivity.stringResources.getString(respId))
}

fun showToastFromActivity(respId: Int, loginActivity: FragmentActivity,  time: Int){
    Toast.makeText(loginActivity, LoginActivity.stringResources.getString(respId), time).show()
}

fun showAlertFromActivity(respId: Int, loginActivity: FragmentActivity){
    GuiUtil.showAlert(loginActivity, LoginActivity.stringResources.getString(respId))
}
