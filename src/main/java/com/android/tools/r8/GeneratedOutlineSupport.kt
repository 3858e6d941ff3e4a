package com.android.tools.r8

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.recyclerview.widget.RecyclerView

import ch.qos.logback.classic.db.names.ColumnName
import ch.qos.logback.classic.db.names.DBNameResolver

import com.amazonaws.regions.Region
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.android.play.core.internal.zzag
import com.google.android.play.core.tasks.zzi
import com.google.crypto.tink.shaded.protobuf.BinaryWriter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.leinardi.android.speeddial.R.dimen
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.customermanagement.CustomerDetailActivity
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.LoginRemoteUser
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.getir.util.GetirUtil
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.fenmeria.model.Order
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.SaleTax
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.OrderService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone

import javax.mail.Session
import javax.mail.internet.InternetHeaders

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref

import okhttp3.Request

import org.ksoap2.serialization.MarshalHashtable
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE
import org.slf4j.Logger
import org.xmlpull.v1.XmlPullParser

/** Static helpers that hold instruction sequences shared by many call sites. */
object GeneratedOutlineSupport {
    /**
     * Loads a drawable styled with the application's theme; MainApplication.get() must return an
     * instance, because the !! throws a NullPointerException when it is null.
     */
    @JvmStatic
    fun outline35(resources: Resources, resId: Int): Drawable {
        return resources.getDrawable(resId, MainApplication.get()!!.theme)
    }

    /**
     * Appends token to builder first, then returns previousTotal plus value/count*scale. Example:
     * value 10, count 4, scale 2, previousTotal 1 gives 1 + 2.5 * 2 = 6.0. A count of 0 does not
     * throw, because double division yields Infinity or NaN, which then spreads into the total. A
     * null token appends the text "null".
     */
    @JvmStatic
    fun outline0(value: Double, count: Double, scale: Double, previousTotal: Double, builder: StringBuilder, token: String?): Double {
        builder.append(token)
        return previousTotal + value / count * scale
    }

    /**
     * Parses the field's current text as a Double: "12.5" gives 12.5, while an empty or
     * non-numeric text throws NumberFormatException, so callers need non-blank numeric input.
     */
    @JvmStatic
    fun outline1(input: EditText): Double = input.text.toString().toDouble()

    /**
     * Same parsing as outline1 but for a TextView; a label with units or spaces, such as "12 TL",
     * throws NumberFormatException.
     */
    @JvmStatic
    fun outline2(view: TextView): Double = view.text.toString().toDouble()

    /**
     * Subtracts the order's paid amount, as reported by the fragment, scaled down by divisor, from
     * value. Example: value 50.0, paid 2000, divisor 100 gives 50 - 20 = 30.0.
     */
    @JvmStatic
    fun outline3(fragment: TableOrdersFragment, order: Order, divisor: Double, value: Double): Double {
        return value - (fragment.getMainOrderPaidAmount(order) / divisor)
    }

    /**
     * Adds one option's price, divided by divisor, to a running total, so a loop over options sums
     * their scaled prices: previous 3.0, propPrice 150, divisor 100 gives 4.5.
     */
    @JvmStatic
    fun outline4(option: Order.OrderItem.OrderItemOption, divisor: Double, previous: Double): Double {
        return previous + option.propPrice / divisor
    }

    /**
     * Multiplies value by the tax's percent field and passes the product through
     * Util.FormatDecimalDouble; the percent is used as stored, so whether it is a fraction or a
     * whole number depends on how SaleTax holds it.
     */
    @JvmStatic
    fun outline5(tax: SaleTax, value: Double): Double {
        return Util.FormatDecimalDouble(value * tax.percent)
    }

    /**
     * Reads a map entry as a Double via its text. A missing key or null value becomes the string
     * "null" and throws NumberFormatException, as does any entry whose toString is not numeric.
     */
    @JvmStatic
    fun outline6(map: Map<String, Any?>, key: String): Double = map[key].toString().toDouble()

    /**
     * Float version of a scaled offset: previous + (value - origin) * scale, e.g. previous 1,
     * value 5, origin 2, scale 3 gives 10.0.
     */
    @JvmStatic
    fun outline7(value: Float, origin: Float, scale: Float, previous: Float): Float {
        return previous + (value - origin) * scale
    }

    /**
     * Integer multiply-accumulate: previous + first*second + carry, e.g. 2 + 3*4 + 1 = 15. The
     * arithmetic is Int and wraps silently on overflow.
     */
    @JvmStatic
    fun outline9(first: Int, second: Int, carry: Int, previous: Int): Int {
        return previous + first * second + carry
    }

    /**
     * The product first*second is computed before the division, and the division truncates toward
     * zero: previous 0, first 7, second 3, divisor 2 gives 21/2 = 10. A divisor of 0 throws
     * ArithmeticException.
     */
    @JvmStatic
    fun outline10(first: Int, second: Int, divisor: Int, previous: Int): Int {
        return previous + first * second / divisor
    }

    /**
     * Compares value with the number shown on the button using Double.compareTo: negative when
     * value is smaller, 0 when equal, positive when larger. A non-numeric label throws
     * NumberFormatException.
     */
    @JvmStatic
    fun outline11(button: Button, value: Double): Int = value.compareTo(button.text.toString().toDouble())

    /**
     * Character count of the field's text, so an empty field yields 0.
     */
    @JvmStatic
    fun outline12(input: EditText): Int = input.text.toString().length

    /**
     * Parses a TextView's text as an Int; decimal text such as "2.5" or a blank label throws
     * NumberFormatException.
     */
    @JvmStatic
    fun outline13(view: TextView): Int = view.text.toString().toInt()

    /**
     * Adds the item's option count to a running count, so summing over items gives the total
     * number of options in an order.
     */
    @JvmStatic
    fun outline14(item: Order.OrderItem, previous: Int): Int = previous + item.orderItemOptionList.size

    /**
     * Adds the text length of value; a null value counts as 4, the length of "null".
     */
    @JvmStatic
    fun outline15(value: String?, previous: Int): Int = previous + value.toString().length

    /**
     * Hash-combining step: (first + value.hashCode()) * second. With first 0 and second 31 it
     * yields the string's hash times 31. Int overflow wraps.
     */
    @JvmStatic
    fun outline16(value: String, first: Int, second: Int): Int = (first + value.hashCode()) * second

    /**
     * Adds length times factor to first: "abc" with factor 2 and first 1 gives 7.
     */
    @JvmStatic
    fun outline17(value: String, factor: Int, first: Int): Int = first + value.length * factor

    /**
     * Integer version of outline6; a stored value such as "3.0" throws NumberFormatException
     * because toInt accepts only whole numbers.
     */
    @JvmStatic
    fun outline18(map: Map<String, Any?>, key: String): Int = map[key].toString().toInt()

    /**
     * Long version of outline6 with the same "null" and format failures.
     */
    @JvmStatic
    fun outline19(map: Map<String, Any?>, key: String): Long = map[key].toString().toLong()

    /**
     * Sets both button labels from string resources before creating the dialog, so the created
     * dialog is built after the labels are in place.
     */
    @JvmStatic
    fun outline20(positive: Int, button1: Button, negative: Int, button2: Button, builder: AlertDialog.Builder): AlertDialog {
        button1.text = LoginActivity.getStringResources().getString(positive)
        button2.text = LoginActivity.getStringResources().getString(negative)
        return builder.create()
    }

    /**
     * Like outline20, but the second resource string goes to a TextView instead of a second
     * button.
     */
    @JvmStatic
    fun outline21(labelResId1: Int, button: Button, labelResId2: Int, textView: TextView, builder: AlertDialog.Builder): AlertDialog {
        button.text = LoginActivity.getStringResources().getString(labelResId1)
        textView.text = LoginActivity.getStringResources().getString(labelResId2)
        return builder.create()
    }

    /**
     * Builds a notification channel with a description and the lights flag; NotificationChannel
     * exists only on API level 26 and above, so callers must guard older devices.
     */
    @JvmStatic
    fun outline22(id: String?, name: String?, importance: Int, description: String?, lights: Boolean): NotificationChannel {
        val channel = NotificationChannel(id, name, importance)
        channel.description = description
        channel.enableLights(lights)
        return channel
    }

    /**
     * Creates an intent for an action with an explicit MIME type set through setType.
     */
    @JvmStatic
    fun outline23(action: String?, type: String?): Intent {
        val intent = Intent(action)
        intent.type = type
        return intent
    }

    /**
     * Creates an action intent that carries one Boolean extra under the given key.
     */
    @JvmStatic
    fun outline24(action: String?, extra: String?, value: Boolean): Intent {
        val intent = Intent(action)
        intent.putExtra(extra, value)
        return intent
    }

    /**
     * Returns the application theme; throws NullPointerException when MainApplication.get() is
     * null.
     */
    @JvmStatic
    fun outline25(): Resources.Theme = MainApplication.get()!!.theme

    /**
     * Appends label, separator, customer name and suffix to builder in that order, e.g. "Customer"
     * + ':' + "Ada" + "\n". The returned Resources lets the caller continue with further lookups.
     */
    @JvmStatic
    fun outline26(labelResId: Int, builder: StringBuilder, separator: Char, customer: Customer, suffix: String?): Resources {
        builder.append(LoginActivity.getStringResources().getString(labelResId))
        builder.append(separator)
        builder.append(customer.getName())
        builder.append(suffix)
        return LoginActivity.getStringResources()
    }

    /**
     * Appends two resource strings joined by separator and followed by suffix; a null separator or
     * suffix appends "null".
     */
    @JvmStatic
    fun outline27(labelResId1: Int, builder: StringBuilder, separator: String?, labelResId2: Int, suffix: String?): Resources {
        builder.append(LoginActivity.getStringResources().getString(labelResId1))
        builder.append(separator)
        builder.append(LoginActivity.getStringResources().getString(labelResId2))
        builder.append(suffix)
        return LoginActivity.getStringResources()
    }

    /**
     * Sets the layout's background to a themed drawable loaded from the given resources; the
     * return value comes from LoginActivity.getStringResources(), not from the resources argument.
     */
    @JvmStatic
    fun outline28(resources: Resources, backgroundResId: Int, layout: LinearLayout): Resources {
        layout.setBackground(resources.getDrawable(backgroundResId, MainApplication.get()!!.theme))
        return LoginActivity.getStringResources()
    }

    /**
     * Sets a themed drawable background on the layout and a plain color background on the text
     * view; the color comes from LoginActivity.getStringResources() rather than the passed
     * resources.
     */
    @JvmStatic
    fun outline29(resources: Resources, backgroundResId: Int, layout: LinearLayout, colorResId: Int, textView: TextView): Resources {
        layout.setBackground(resources.getDrawable(backgroundResId, MainApplication.get()!!.theme))
        textView.setBackgroundColor(LoginActivity.getStringResources().getColor(colorResId))
        return LoginActivity.getStringResources()
    }

    /**
     * Colors two views' backgrounds, the first from the passed resources and the second from
     * LoginActivity.getStringResources().
     */
    @JvmStatic
    fun outline30(resources: Resources, colorResId1: Int, view1: TextView, colorResId2: Int, view2: TextView): Resources {
        view1.setBackgroundColor(resources.getColor(colorResId1))
        view2.setBackgroundColor(LoginActivity.getStringResources().getColor(colorResId2))
        return LoginActivity.getStringResources()
    }

    /**
     * Sets one view's background color and another view's text color; either view may be the same
     * object.
     */
    @JvmStatic
    fun outline31(resources: Resources, backgroundColorResId: Int, view: TextView, textColorResId: Int, textView: TextView): Resources {
        view.setBackgroundColor(resources.getColor(backgroundColorResId))
        textView.setTextColor(LoginActivity.getStringResources().getColor(textColorResId))
        return LoginActivity.getStringResources()
    }

    /**
     * Sets text colors on two views, the first from the passed resources and the second from
     * LoginActivity.getStringResources().
     */
    @JvmStatic
    fun outline32(resources: Resources, colorResId1: Int, view: TextView, colorResId2: Int, textView: TextView): Resources {
        view.setTextColor(resources.getColor(colorResId1))
        textView.setTextColor(LoginActivity.getStringResources().getColor(colorResId2))
        return LoginActivity.getStringResources()
    }

    /**
     * Appends a string from the passed resources plus two raw strings to builder, without
     * returning the text.
     */
    @JvmStatic
    fun outline33(resources: Resources, resId: Int, builder: StringBuilder, first: String?, second: String?): Resources {
        builder.append(resources.getString(resId))
        builder.append(first)
        builder.append(second)
        return LoginActivity.getStringResources()
    }

    /**
     * Sets the color on the given Paint but returns a separate, newly created Paint with default
     * settings, which callers use for their next drawing setup.
     */
    @JvmStatic
    fun outline34(paint: Paint, color: Int): Paint {
        paint.setColor(color)
        return Paint()
    }

    /**
     * Wraps a single Boolean under key in a new Bundle, e.g. for fragment arguments.
     */
    @JvmStatic
    fun outline36(key: String?, value: Boolean): Bundle {
        val bundle = Bundle()
        bundle.putBoolean(key, value)
        return bundle
    }

    /**
     * Opens the drawer at the given gravity, then creates a Handler with the no-argument
     * constructor, which binds to the calling thread's Looper and throws if that thread has none.
     */
    @JvmStatic
    fun outline37(drawerLayout: DrawerLayout, gravity: Int): Handler {
        drawerLayout.openDrawer(gravity)
        return Handler()
    }

    /**
     * Inflates the layout and sets the result as the dialog's content. LayoutInflater.inflate with
     * a non-null parent attaches the new view to it and returns the parent, so the returned view
     * is the inflated one only when parent is null.
     */
    @JvmStatic
    fun outline38(activity: Activity, layoutResId: Int, parent: ViewGroup?, builder: AlertDialog.Builder): View {
        val view = activity.getLayoutInflater().inflate(layoutResId, parent)
        builder.setView(view)
        return view
    }

    /**
     * Context-based variant of outline38 with the same return rule for a non-null parent.
     */
    @JvmStatic
    fun outline39(context: Context, layoutResId: Int, parent: ViewGroup?, builder: AlertDialog.Builder): View {
        val view = LayoutInflater.from(context).inflate(layoutResId, parent)
        builder.setView(view)
        return view
    }

    /**
     * FragmentActivity variant of outline38 with the same return rule.
     */
    @JvmStatic
    fun outline40(activity: FragmentActivity, layoutResId: Int, parent: ViewGroup?, builder: AlertDialog.Builder): View {
        val view = activity.getLayoutInflater().inflate(layoutResId, parent)
        builder.setView(view)
        return view
    }

    /**
     * Inflates from the fragment's host activity, which requires the fragment to be attached when
     * called.
     */
    @JvmStatic
    fun outline41(fragment: CashUserSettingsFragment, layoutResId: Int, parent: ViewGroup?, builder: AlertDialog.Builder): View {
        val view = LayoutInflater.from(fragment.activity).inflate(layoutResId, parent)
        builder.setView(view)
        return view
    }

    /**
     * Changes the layout's visibility, then returns fresh layout params built from width, height
     * and weight; the params are not applied to any view here.
     */
    @JvmStatic
    fun outline42(layout: LinearLayout, visibility: Int, width: Int, height: Int, weight: Float): LinearLayout.LayoutParams {
        layout.setVisibility(visibility)
        return LinearLayout.LayoutParams(width, height, weight)
    }

    /**
     * Applies the given params to the layout, then returns a new params object for the next view,
     * so one call sizes the current layout and prepares the next.
     */
    @JvmStatic
    fun outline43(layout: LinearLayout, params: LinearLayout.LayoutParams?, width: Int, height: Int, weight: Float): LinearLayout.LayoutParams {
        layout.setLayoutParams(params)
        return LinearLayout.LayoutParams(width, height, weight)
    }

    /**
     * Sets the custom tab toolbar color from a color resource and returns the same builder for
     * chaining.
     */
    @JvmStatic
    fun outline44(colorResId: Int, builder: CustomTabsIntent.Builder): CustomTabsIntent.Builder {
        return builder.setToolbarColor(LoginActivity.getStringResources().getColor(colorResId))
    }

    /**
     * Sets the secondary toolbar color and title visibility, then builds the final
     * CustomTabsIntent, so it must be the last step of the builder chain.
     */
    @JvmStatic
    fun outline45(colorResId: Int, builder: CustomTabsIntent.Builder, showTitle: Boolean): CustomTabsIntent {
        return builder.setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(colorResId)).setShowTitle(showTitle).build()
    }

    /**
     * Sets the small icon from dimen.getSmallIconForNotification() and the accent color, returning
     * the builder for further chaining.
     */
    @JvmStatic
    fun outline46(builder: NotificationCompat.Builder, color: Int): NotificationCompat.Builder {
        return builder.setSmallIcon(dimen.getSmallIconForNotification()).setColor(color)
    }

    /**
     * Starts a new transaction on the manager and marks it to be added to the back stack under
     * name; the caller still has to add operations and commit it.
     */
    @JvmStatic
    fun outline47(manager: FragmentManager, name: String?): BackStackRecord {
        val transaction = BackStackRecord(manager)
        transaction.addToBackStack(name)
        return transaction
    }

    /**
     * Updates the fragment's action bar with a resource title and flags, then returns the host
     * activity's fragment manager; requireActivity throws IllegalStateException if the fragment is
     * detached.
     */
    @JvmStatic
    fun outline48(labelResId: Int, fragment: QuickOrderFragment, flags: Int): FragmentManager {
        fragment.manageActionBar(LoginActivity.getStringResources().getString(labelResId), flags)
        return fragment.requireActivity().getSupportFragmentManager()
    }

    /**
     * Creates a Region, appends it to the list and returns it; duplicate ids are not checked, so
     * repeated calls add repeated entries.
     */
    @JvmStatic
    fun outline49(id: String?, name: String?, regions: ArrayList<Region>): Region {
        val region = Region(id, name)
        regions.add(region)
        return region
    }

    /**
     * Starts an asynchronous read of the subcollection named by the table's description under
     * document; the returned Task completes later.
     */
    @JvmStatic
    fun outline50(collection: Constants.TableName, document: DocumentReference): Task<QuerySnapshot> {
        return document.collection(collection.getDescription()).get()
    }

    /**
     * The document id comes from restaurant's id, but the written content is data, so the two may
     * describe different records. set replaces the whole document. Throws NullPointerException,
     * with tag in the message, if document() returns null.
     */
    @JvmStatic
    fun outline51(restaurant: RestaurantData, collection: CollectionReference, tag: String, data: RestaurantData): Task<Void> {
        val document = collection.document(restaurant.getId().toString())
        Intrinsics.checkNotNullExpressionValue(document, tag)
        return document.set(data)
    }

    /**
     * Calls core.zzd with tag and the extras spread as varargs, then returns a new zzi.
     */
    @JvmStatic
    fun outline52(core: zzag, tag: String?, extras: Array<Any?>): zzi {
        core.zzd(tag, *extras)
        return zzi()
    }

    /**
     * Builds the path collection/description/subCollection without any network access.
     */
    @JvmStatic
    fun outline53(documentCode: Constants.FireStoreCollections, collection: CollectionReference, subCollection: String): CollectionReference {
        return collection.document(documentCode.getDescription()).collection(subCollection)
    }

    /**
     * Returns the document in collection whose id is the operation's item id as text; tag names
     * the expression in the null-check message.
     */
    @JvmStatic
    fun outline54(operation: CloudOperation, collection: CollectionReference, tag: String): DocumentReference {
        val document = collection.document(operation.getItemId().toString())
        Intrinsics.checkNotNullExpressionValue(document, tag)
        return document
    }

    /**
     * Returns the document whose id is the enum entry's description, with the same null check as
     * outline54.
     */
    @JvmStatic
    fun outline55(documentCode: Constants.FireStoreCollections, collection: CollectionReference, tag: String): DocumentReference {
        val document = collection.document(documentCode.getDescription())
        Intrinsics.checkNotNullExpressionValue(document, tag)
        return document
    }

    /**
     * Appends description, separator and restaurant id, then resolves the builder's whole content
     * as a child path, so text already in the builder becomes part of the path. Example: empty
     * builder, "meals", "/", 7 gives child "meals/7".
     */
    @JvmStatic
    fun outline56(documentName: Constants.TableName, builder: StringBuilder, separator: String?, restaurant: RestaurantData, reference: StorageReference): StorageReference {
        builder.append(documentName.getDescription())
        builder.append(separator)
        builder.append(restaurant.getId())
        return reference.child(builder.toString())
    }

    /**
     * Returns the root reference of the default FirebaseStorage instance, with a null check that
     * reports tag.
     */
    @JvmStatic
    fun outline57(tag: String): StorageReference {
        val reference = FirebaseStorage.getInstance().reference
        Intrinsics.checkNotNullExpressionValue(reference, tag)
        return reference
    }

    /**
     * Starts an edit-history builder with its id and order id set; further fields follow via
     * outline59 and outline60.
     */
    @JvmStatic
    fun outline58(id: Long, orderId: Long): Order.EditHistoryBuilder {
        return Order.EditHistoryBuilder().id(id).orderId(orderId)
    }

    /**
     * Adds the detail code taken from the enum and the completion date; a null date is passed
     * through as is.
     */
    @JvmStatic
    fun outline59(code: Constants.OrderDetailCode, builder: Order.EditHistoryBuilder, date: Date?): Order.EditHistoryBuilder {
        return builder.detailCode(code.code).completed(date)
    }

    @JvmStatic
    fun outline60(user: User, userService: UserService, builder: Order.EditHistoryBuilder): Order.EditHistoryBuilder {
        // Stores the user's latest history id, looked up through userService, into the builder.
        return builder.userHistoryId(userService.getMaxUserHistroyId(user.id))
    }

    /**
     * Starts an option builder with id and parent item id; outline210 finishes it with a type and
     * adds it to a list.
     */
    @JvmStatic
    fun outline61(id: Long, orderItemId: Long): Order.OrderItem.OrderItemOptionBuilder {
        return Order.OrderItem.OrderItemOptionBuilder().id(id).orderItemId(orderItemId)
    }

    /**
     * The waste count is quantity times zayiCount: 3 units with 2 each gives 6; the profit is set
     * unchanged.
     */
    @JvmStatic
    fun outline62(quantity: Int, zayiCount: Int, builder: Order.OrderItemBuilder, profit: Double): Order.OrderItemBuilder {
        return builder.zayi(quantity * zayiCount).profit(profit)
    }

    /**
     * Starts an order item builder with its order id and item id.
     */
    @JvmStatic
    fun outline63(orderId: Long, orderItemId: Long): Order.OrderItemBuilder {
        return Order.OrderItemBuilder().orderId(orderId).orderItemId(orderItemId)
    }

    /**
     * Sets position, printable flag, product origin and type in one chain.
     */
    @JvmStatic
    fun outline64(builder: Order.OrderItemBuilder, position: Int, printable: Int, productOrigin: String?, type: Int): Order.OrderItemBuilder {
        return builder.position(position).printable(printable).productOrigin(productOrigin).type(type)
    }

    /**
     * Sets order id and id, then builds the payment, so this ends the payment builder chain.
     */
    @JvmStatic
    fun outline65(builder: Order.PaymentBuilder, orderId: Long, id: Long): Order.Payment {
        return builder.orderId(orderId).id(id).build()
    }

    /**
     * Sets the payment type code from the enum and the order id, leaving the builder open.
     */
    @JvmStatic
    fun outline66(paymentTypeCode: Constants.PaymentTypeCode, builder: Order.PaymentBuilder, orderId: Long): Order.PaymentBuilder {
        return builder.paymentTypeCode(paymentTypeCode.code).orderId(orderId)
    }

    /**
     * Records the acting user's username and the amount on the payment builder.
     */
    @JvmStatic
    fun outline67(user: User, builder: Order.PaymentBuilder, amount: Double): Order.PaymentBuilder {
        return builder.userName(user.username).amount(amount)
    }

    /**
     * Both component and the returned service must be non-null; either being null throws
     * NullPointerException at the !!. The same pattern holds for outline69 to outline76.
     */
    @JvmStatic
    fun outline68(component: AppComponent?, tag: String): CustomerService {
        val customerService = component!!.getCustomerService()!!
        Intrinsics.checkNotNullParameter(customerService, tag)
        return customerService
    }

    /**
     * Returns the meal category service from the component, with the null handling of outline68.
     */
    @JvmStatic
    fun outline69(component: AppComponent?, tag: String): MealCategoryService {
        val mealCategoryService = component!!.getMealCategoryService()!!
        Intrinsics.checkNotNullParameter(mealCategoryService, tag)
        return mealCategoryService
    }

    /**
     * Returns the meal service from the component, with the null handling of outline68.
     */
    @JvmStatic
    fun outline70(component: AppComponent?, tag: String): MealService {
        val mealService = component!!.getMealService()!!
        Intrinsics.checkNotNullParameter(mealService, tag)
        return mealService
    }

    /**
     * Returns the online sync table service from the component, with the null handling of
     * outline68.
     */
    @JvmStatic
    fun outline71(component: AppComponent?, tag: String): OnlineSyncTableService {
        val onlineSyncTableService = component!!.getOnlineSyncTableService()!!
        Intrinsics.checkNotNullParameter(onlineSyncTableService, tag)
        return onlineSyncTableService
    }

    /**
     * Returns the order service from the component, with the null handling of outline68.
     */
    @JvmStatic
    fun outline72(component: AppComponent?, tag: String): OrderService {
        val orderService = component!!.getOrderService()!!
        Intrinsics.checkNotNullParameter(orderService, tag)
        return orderService
    }

    /**
     * Returns the restaurant data service from the component, with the null handling of outline68.
     */
    @JvmStatic
    fun outline73(component: AppComponent?, tag: String): RestaurantDataService {
        val restaurantDataService = component!!.getRestaurantDataService()!!
        Intrinsics.checkNotNullParameter(restaurantDataService, tag)
        return restaurantDataService
    }

    /**
     * Returns the settings service from the component, with the null handling of outline68.
     */
    @JvmStatic
    fun outline74(component: AppComponent?, tag: String): SettingsService {
        val settingsService = component!!.getSettingsService()!!
        Intrinsics.checkNotNullParameter(settingsService, tag)
        return settingsService
    }

    /**
     * Returns the table service from the component, with the null handling of outline68.
     */
    @JvmStatic
    fun outline75(component: AppComponent?, tag: String): TableService {
        val tableService = component!!.getTableService()!!
        Intrinsics.checkNotNullParameter(tableService, tag)
        return tableService
    }

    /**
     * Returns the user service from the component, with the null handling of outline68.
     */
    @JvmStatic
    fun outline76(component: AppComponent?, tag: String): UserService {
        val userService = component!!.getUserService()!!
        Intrinsics.checkNotNullParameter(userService, tag)
        return userService
    }

    /**
     * Maps key to a resource string, replacing any earlier entry, and returns returnValue boxed,
     * which need not relate to key.
     */
    @JvmStatic
    fun outline77(labelResId: Int, map: HashMap<Int?, String?>, key: Int?, returnValue: Int): Int? {
        map[key] = LoginActivity.getStringResources().getString(labelResId)
        return returnValue
    }

    /**
     * Adds previous to a calendar field. For example, Calendar.MONTH counts from 0, so month field
     * plus 1 for a March date gives 3.
     */
    @JvmStatic
    fun outline78(calendar: Calendar, field: Int, previous: Int): Int? {
        return calendar.get(field) + previous
    }

    /**
     * Stores two entries and returns key2 boxed; if key1 equals key2, value2 overwrites value1.
     */
    @JvmStatic
    fun outline79(map: HashMap<Int?, String?>, key1: Int?, value1: String?, key2: Int, value2: String?): Int? {
        map[key1] = value1
        val boxedKey: Int? = key2
        map[boxedKey] = value2
        return boxedKey
    }

    /**
     * Formats a*b+previous through Util.FormatDecimal, e.g. 2.5 * 4 + 1 formats 11.0.
     */
    @JvmStatic
    fun outline80(a: Double, b: Double, previous: Double): String {
        return Util.FormatDecimal(a * b + previous)
    }

    /**
     * Labels two buttons and returns a third resource string for the caller's next use.
     */
    @JvmStatic
    fun outline81(labelResId1: Int, button1: Button, labelResId2: Int, button2: Button, labelResId3: Int): String {
        button1.text = LoginActivity.getStringResources().getString(labelResId1)
        button2.text = LoginActivity.getStringResources().getString(labelResId2)
        return LoginActivity.getStringResources().getString(labelResId3)
    }

    /** checkNotNull wrapper around LoginActivity.getStringResources().getString. */
    @JvmStatic
    fun outline82(labelResId: Int, tag: String): String {
        // The check throws a NullPointerException whose message uses tag when the lookup yields
        // null.
        val value = LoginActivity.getStringResources().getString(labelResId)
        Intrinsics.checkNotNullExpressionValue(value, tag)
        return value
    }

    /**
     * The capacity only sizes the builder's initial buffer and never limits the result; a negative
     * capacity throws NegativeArraySizeException. Example: "Table " and 4 give "Table 4".
     */
    @JvmStatic
    fun outline83(capacity: Int, text: String?, number: Int): String {
        return StringBuilder(capacity).append(text).append(number).toString()
    }

    /**
     * Builds text, number and suffix into one string, e.g. "x" + 3 + "y" gives "x3y".
     */
    @JvmStatic
    fun outline84(capacity: Int, text: String?, number: Int, suffix: String?): String {
        return StringBuilder(capacity).append(text).append(number).append(suffix).toString()
    }

    /**
     * Builds prefix, first, separator, second, e.g. "Page " 2 "/" 5 gives "Page 2/5".
     */
    @JvmStatic
    fun outline85(capacity: Int, prefix: String?, first: Int, separator: String?, second: Int): String {
        return StringBuilder(capacity).append(prefix).append(first).append(separator).append(second).toString()
    }

    /**
     * Concatenates two strings through a presized builder; null parts become "null".
     */
    @JvmStatic
    fun outline86(capacity: Int, first: String?, second: String?): String {
        return StringBuilder(capacity).append(first).append(second).toString()
    }

    /**
     * Concatenates three strings through a presized builder; null parts become "null".
     */
    @JvmStatic
    fun outline87(capacity: Int, first: String?, second: String?, third: String?): String {
        return StringBuilder(capacity).append(first).append(second).append(third).toString()
    }

    /**
     * Concatenates four strings through a presized builder; null parts become "null".
     */
    @JvmStatic
    fun outline88(capacity: Int, first: String?, second: String?, third: String?, fourth: String?): String {
        return StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString()
    }

    /**
     * Appends a resource string and returns the builder's entire content, including anything
     * appended before the call.
     */
    @JvmStatic
    fun outline89(labelResId: Int, builder: StringBuilder): String {
        builder.append(LoginActivity.getStringResources().getString(labelResId))
        return builder.toString()
    }

    /**
     * Appends a resource string and suffix, then returns all of the builder's text.
     */
    @JvmStatic
    fun outline90(labelResId: Int, builder: StringBuilder, suffix: String?): String {
        builder.append(LoginActivity.getStringResources().getString(labelResId))
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Same text as outline27, but returns the finished string instead of Resources.
     */
    @JvmStatic
    fun outline91(labelResId1: Int, builder: StringBuilder, separator: String?, labelResId2: Int, suffix: String?): String {
        builder.append(LoginActivity.getStringResources().getString(labelResId1))
        builder.append(separator)
        builder.append(LoginActivity.getStringResources().getString(labelResId2))
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Sets the image view's background from a drawable with the given theme, which may be null,
     * and returns an unrelated resource string.
     */
    @JvmStatic
    fun outline92(resources: Resources, drawableResId: Int, theme: Resources.Theme?, view: ImageView, labelResId: Int): String {
        view.background = resources.getDrawable(drawableResId, theme)
        return LoginActivity.getStringResources().getString(labelResId)
    }

    /**
     * Fills the field, labels the button, and returns another resource string.
     */
    @JvmStatic
    fun outline93(input: EditText, value: String?, labelResId1: Int, button: Button, labelResId2: Int): String {
        input.setText(value)
        button.text = LoginActivity.getStringResources().getString(labelResId1)
        return LoginActivity.getStringResources().getString(labelResId2)
    }

    /**
     * Appends the field's current text and returns the builder's whole content.
     */
    @JvmStatic
    fun outline94(input: EditText, builder: StringBuilder): String {
        builder.append(input.text.toString())
        return builder.toString()
    }

    /**
     * Appends the RecyclerView's exceptionLabel() and returns the builder's content.
     */
    @JvmStatic
    fun outline95(view: RecyclerView, builder: StringBuilder): String {
        builder.append(view.exceptionLabel())
        return builder.toString()
    }

    /**
     * Requires a signed-in user, since a null currentUser throws at the !!; a user without an
     * email yields the text "null".
     */
    @JvmStatic
    fun outline96(auth: FirebaseAuth): String {
        val user = auth.currentUser!!
        return user.email.toString()
    }

    /**
     * Requires a signed-in user; it requests an ID token with the given refresh flag without
     * waiting for or keeping the returned Task, then returns the stored setting for key.
     */
    @JvmStatic
    fun outline97(auth: FirebaseAuth, forceRefresh: Boolean, operationRepository: CloudDataOperationRepository, key: String?): String? {
        val user = auth.currentUser!!
        user.getIdToken(forceRefresh)
        return operationRepository.getSettingsService().getValue(key)
    }

    /**
     * Appends the user's id and returns the builder's content.
     */
    @JvmStatic
    fun outline98(user: User, builder: StringBuilder): String {
        builder.append(user.id)
        return builder.toString()
    }

    /**
     * Appends the class's fully qualified name, e.g. "java.lang.String", and returns the builder's
     * content.
     */
    @JvmStatic
    fun outline99(clazz: Class<*>, builder: StringBuilder): String {
        builder.append(clazz.getName())
        return builder.toString()
    }

    /**
     * Appends the class name and suffix, then returns the builder's content.
     */
    @JvmStatic
    fun outline100(clazz: Class<*>, builder: StringBuilder, suffix: String?): String {
        builder.append(clazz.getName())
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Appends the exception message, or "null" when it has none, then returns the builder's
     * content.
     */
    @JvmStatic
    fun outline101(e: Exception, builder: StringBuilder): String {
        builder.append(e.message)
        return builder.toString()
    }

    /**
     * Appends the runtime class name of instance, so subclasses report their own name.
     */
    @JvmStatic
    fun outline102(instance: Any, builder: StringBuilder, suffix: String?): String {
        builder.append(instance.javaClass.getName())
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * String concatenation in Kotlin turns a null prefix or suffix into "null": null, '-', "b"
     * gives "null-b".
     */
    @JvmStatic
    fun outline103(prefix: String?, separator: Char, suffix: String?): String = prefix + separator + suffix

    /**
     * Concatenates prefix and the decimal form of value.
     */
    @JvmStatic
    fun outline104(prefix: String?, value: Int): String = prefix + value

    /**
     * Drops the last shortenBy characters and starts at start: "abcdef" with shortenBy 2 and start
     * 1 gives "bcd". Throws StringIndexOutOfBoundsException if start exceeds length - shortenBy or
     * that end is negative.
     */
    @JvmStatic
    fun outline105(value: String, shortenBy: Int, start: Int): String = value.substring(start, value.length - shortenBy)

    /**
     * Concatenates prefix, the decimal form of value and suffix.
     */
    @JvmStatic
    fun outline106(prefix: String?, value: Int, suffix: String?): String = prefix + value + suffix

    /**
     * Joins prefix, value, separator and suffix, e.g. "Row " 3 ", col " 7 gives "Row 3, col 7".
     */
    @JvmStatic
    fun outline107(prefix: String?, value: Int, separator: String?, suffix: Int): String = prefix + value + separator + suffix

    /**
     * Joins prefix, first, separator, second and suffix into one string.
     */
    @JvmStatic
    fun outline108(prefix: String?, first: Int, separator: String?, second: Int, suffix: String?): String = prefix + first + separator + second + suffix

    /**
     * Concatenates prefix and the decimal form of a Long.
     */
    @JvmStatic
    fun outline109(prefix: String?, value: Long): String = prefix + value

    /**
     * Appends the Uri's toString, or "null".
     */
    @JvmStatic
    fun outline110(prefix: String?, value: Uri?): String = prefix + value

    /**
     * Embeds the fragment's toString between prefix and suffix; a null fragment gives "null".
     */
    @JvmStatic
    fun outline111(prefix: String?, value: Fragment?, suffix: String?): String = prefix + value + suffix

    /**
     * Appends the class's toString, which carries a "class " or "interface " prefix, unlike
     * getName used in outline99.
     */
    @JvmStatic
    fun outline112(prefix: String?, value: Class<*>?): String = prefix + value

    /**
     * Appends token to a builder started with prefix; a null token appends "null".
     */
    @JvmStatic
    fun outline113(prefix: String, token: String?): String {
        return StringBuilder(prefix).append(token).toString()
    }

    /**
     * Concatenates two strings; null parts become "null".
     */
    @JvmStatic
    fun outline114(first: String?, second: String?): String = first + second

    /**
     * Concatenates three strings; null parts become "null".
     */
    @JvmStatic
    fun outline115(first: String?, second: String?, third: String?): String = first + second + third

    /**
     * Concatenates four strings; null parts become "null".
     */
    @JvmStatic
    fun outline116(first: String?, second: String?, third: String?, fourth: String?): String = first + second + third + fourth

    /**
     * Concatenates five strings; null parts become "null".
     */
    @JvmStatic
    fun outline117(first: String?, second: String?, third: String?, fourth: String?, fifth: String?): String = first + second + third + fourth + fifth

    /**
     * Only value is null-checked; the replacements run on original. Each replace changes every
     * occurrence. Example: firstMask 4 with firstIgnoreCase true still replaces case-sensitively,
     * while mask 0 with true ignores case. The second replace runs on the output of the first, so
     * it can match text the first inserted.
     */
    @JvmStatic
    fun outline118(value: String?, expressionName: String, original: String, firstTarget: String, firstReplacement: String, firstIgnoreCase: Boolean, firstMask: Int, secondTarget: String, secondReplacement: String, secondIgnoreCase: Boolean, secondMask: Int): String {
        Intrinsics.checkNotNullExpressionValue(value, expressionName)
        // Bit 4 of a mask selects the default ignoreCase (false) instead of the passed flag.
        return original.replace(firstTarget, firstReplacement, (firstMask and 4) == 0 && firstIgnoreCase)
            .replace(secondTarget, secondReplacement, (secondMask and 4) == 0 && secondIgnoreCase)
    }

    /**
     * Looks up the session property named prefix+separator+suffix, e.g. "a" "." "b" reads "a.b";
     * returns null when the property is not set.
     */
    @JvmStatic
    fun outline119(prefix: String, separator: String?, suffix: String?, session: Session): String? {
        return session.getProperty(StringBuilder(prefix).append(separator).append(suffix).toString())
    }

    /**
     * Appends value and suffix, then returns the builder's content.
     */
    @JvmStatic
    fun outline120(value: String, builder: StringBuilder, suffix: String?): String {
        builder.append(value.toString())
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Appends the default locale's language code, such as "en", which depends on device settings.
     */
    @JvmStatic
    fun outline121(builder: StringBuilder): String {
        builder.append(Locale.getDefault().getLanguage())
        return builder.toString()
    }

    /**
     * Appends the number and a separator char and returns the builder's full text.
     */
    @JvmStatic
    fun outline122(builder: StringBuilder, value: Int, separator: Char): String {
        builder.append(value)
        builder.append(separator)
        return builder.toString()
    }

    /**
     * Appends an Int and suffix, then returns the builder's full text.
     */
    @JvmStatic
    fun outline123(builder: StringBuilder, value: Int, suffix: String?): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Long variant of outline123.
     */
    @JvmStatic
    fun outline124(builder: StringBuilder, value: Long, suffix: String?): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Appends a string and a separator char, then returns the builder's full text.
     */
    @JvmStatic
    fun outline125(builder: StringBuilder, prefix: String?, separator: Char): String {
        builder.append(prefix)
        builder.append(separator)
        return builder.toString()
    }

    /**
     * Appends a string and two chars, then returns the builder's full text.
     */
    @JvmStatic
    fun outline126(builder: StringBuilder, prefix: String?, separator: Char, suffix: Char): String {
        builder.append(prefix)
        builder.append(separator)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Appends two strings and returns the builder's content.
     */
    @JvmStatic
    fun outline127(builder: StringBuilder, prefix: String?, value: String?): String {
        builder.append(prefix)
        builder.append(value)
        return builder.toString()
    }

    /**
     * Appends three strings and returns the builder's content.
     */
    @JvmStatic
    fun outline128(builder: StringBuilder, prefix: String?, separator: String?, suffix: String?): String {
        builder.append(prefix)
        builder.append(separator)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Appends four strings and returns the builder's content.
     */
    @JvmStatic
    fun outline129(builder: StringBuilder, prefix: String?, first: String?, secondary: String?, suffix: String?): String {
        builder.append(prefix)
        builder.append(first)
        builder.append(secondary)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Throwable variant of outline101; a null message appends "null".
     */
    @JvmStatic
    fun outline130(e: Throwable, builder: StringBuilder): String {
        builder.append(e.message)
        return builder.toString()
    }

    /**
     * Appends the parser's position description, which reports where parsing stands, and a suffix.
     */
    @JvmStatic
    fun outline131(parser: XmlPullParser, builder: StringBuilder, suffix: String?): String {
        builder.append(parser.getPositionDescription())
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Uses StringBuffer, whose methods are synchronized, unlike the StringBuilder helpers.
     */
    @JvmStatic
    fun outline132(value: String?): StringBuffer {
        return StringBuffer().append(value)
    }

    /**
     * Starts a builder holding a single character.
     */
    @JvmStatic
    fun outline133(value: Char): StringBuilder {
        return StringBuilder().append(value)
    }

    /**
     * Labels two buttons and returns an empty builder for the caller's next text.
     */
    @JvmStatic
    fun outline134(labelResId1: Int, button1: Button, labelResId2: Int, button2: Button): StringBuilder {
        button1.text = LoginActivity.getStringResources().getString(labelResId1)
        button2.text = LoginActivity.getStringResources().getString(labelResId2)
        return StringBuilder()
    }

    /**
     * Starts a presized builder holding value; capacity affects only the initial buffer.
     */
    @JvmStatic
    fun outline135(capacity: Int, value: String?): StringBuilder {
        return StringBuilder(capacity).append(value)
    }

    /**
     * Starts a presized builder with four strings appended, left open for more.
     */
    @JvmStatic
    fun outline136(capacity: Int, first: String?, second: String?, third: String?, fourth: String?): StringBuilder {
        return StringBuilder(capacity).append(first).append(second).append(third).append(fourth)
    }

    /**
     * Appends a label, stores the builder's full text in list, then returns a new builder seeded
     * with initial. The passed builder is not cleared, so reusing it repeats the earlier text.
     */
    @JvmStatic
    fun outline137(labelResId: Int, builder: StringBuilder, list: ArrayList<String?>, initial: String?): StringBuilder {
        builder.append(LoginActivity.getStringResources().getString(labelResId))
        list.add(builder.toString())
        return StringBuilder().append(initial)
    }

    /**
     * Writes the compressed bitmap into the stream, then returns a fresh builder seeded with
     * initial; the stream keeps any bytes it already held.
     */
    @JvmStatic
    fun outline138(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, imgArrBos: ByteArrayOutputStream, initial: String?): StringBuilder {
        bitmap.compress(format, quality, imgArrBos)
        return StringBuilder().append(initial)
    }

    /**
     * Starts a builder holding value, or "null".
     */
    @JvmStatic
    fun outline139(value: String?): StringBuilder {
        return StringBuilder().append(value)
    }

    /**
     * Starts a builder with prefix, value and suffix, left open for further appends.
     */
    @JvmStatic
    fun outline140(prefix: String?, value: Int, suffix: String?): StringBuilder {
        return StringBuilder().append(prefix).append(value).append(suffix)
    }

    /**
     * Starts a builder with five alternating string and Int parts.
     */
    @JvmStatic
    fun outline141(first: String?, second: Int, third: String?, fourth: Int, fifth: String?): StringBuilder {
        return StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth)
    }

    /**
     * Starts a builder with two strings.
     */
    @JvmStatic
    fun outline142(first: String?, second: String?): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    /**
     * Starts a builder with three strings.
     */
    @JvmStatic
    fun outline143(first: String?, second: String?, third: String?): StringBuilder {
        return StringBuilder().append(first).append(second).append(third)
    }

    /**
     * Starts a builder with five strings.
     */
    @JvmStatic
    fun outline144(first: String?, second: String?, third: String?, fourth: String?, fifth: String?): StringBuilder {
        return StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth)
    }

    /**
     * Appends "true" or "false", logs the whole builder at info level, then returns a new builder
     * seeded with initial.
     */
    @JvmStatic
    fun outline145(builder: StringBuilder, flag: Boolean, logger: Logger, initial: String?): StringBuilder {
        builder.append(flag)
        logger.info(builder.toString())
        return StringBuilder().append(initial)
    }

    /**
     * Sets the dialog title from a resource and returns a new empty list for the caller's items.
     */
    @JvmStatic
    fun outline146(titleResId: Int, builder: AlertDialog.Builder): ArrayList<Any?> {
        builder.setTitle(LoginActivity.getStringResources().getString(titleResId))
        return ArrayList()
    }

    /**
     * Stores list under key, replacing any earlier list, then returns a new list of the given
     * capacity holding seed as its first element.
     */
    @JvmStatic
    fun outline147(key: Int, map: HashMap<Int, Any?>, list: ArrayList<Any?>, capacity: Int, seed: String?): ArrayList<Any?> {
        map[key] = list
        val fresh = ArrayList<Any?>(capacity)
        fresh.add(seed)
        return fresh
    }

    /**
     * Switches the format to the device's current default time zone, then returns a new empty
     * list.
     */
    @JvmStatic
    fun outline148(format: SimpleDateFormat): ArrayList<Any?> {
        format.setTimeZone(TimeZone.getDefault())
        return ArrayList()
    }

    /**
     * Adds item to list, maps key to holder, and returns an empty list presized to capacity.
     */
    @JvmStatic
    fun outline149(list: ArrayList<Any?>, item: String?, key: Int, map: HashMap<Int, Any?>, holder: ArrayList<Any?>, capacity: Int): ArrayList<Any?> {
        list.add(item)
        map[key] = holder
        return ArrayList(capacity)
    }

    /**
     * Null-checks the four arguments with their names, then returns an iterator over the
     * snapshot's documents.
     */
    @JvmStatic
    fun outline150(repository: CloudDataSyncRepository?, repositoryName: String, first: Ref.ObjectRef<*>?, firstName: String, second: Ref.ObjectRef<*>?, secondName: String, counter: Ref.IntRef?, counterName: String, snapshot: QuerySnapshot): Iterator<*> {
        Intrinsics.checkNotNullParameter(repository, repositoryName)
        Intrinsics.checkNotNullParameter(first, firstName)
        Intrinsics.checkNotNullParameter(second, secondName)
        Intrinsics.checkNotNullParameter(counter, counterName)
        return snapshot.iterator()
    }

    /**
     * Appends a calendar field and suffix, then returns the default Locale for the caller's
     * formatting.
     */
    @JvmStatic
    fun outline151(calendar: Calendar, field: Int, builder: StringBuilder, suffix: String?): Locale {
        builder.append(calendar.get(field))
        builder.append(suffix)
        return Locale.getDefault()
    }

    /**
     * Null-checks value and returns a new IntRef starting at 0.
     */
    @JvmStatic
    fun outline152(value: String?, valueName: String): Ref.IntRef {
        Intrinsics.checkNotNullParameter(value, valueName)
        return Ref.IntRef()
    }

    /**
     * Builds the URL from the base URL returned by getBaseURL() plus path, appended after any text
     * already in urlBuilder. OkHttp's url() throws IllegalArgumentException when the result is not
     * a valid HTTP or HTTPS URL.
     */
    @JvmStatic
    fun outline153(urlBuilder: StringBuilder, path: String?, builder: Request.Builder): Request {
        urlBuilder.append(GetirUtil.getBaseURL())
        urlBuilder.append(path)
        return builder.url(urlBuilder.toString()).build()
    }

    /**
     * Registers a MarshalHashtable with the envelope so hashtables can be serialized, then returns
     * a new transport for url; the caller still makes the call.
     */
    @JvmStatic
    fun outline154(envelope: SoapSerializationEnvelope, url: String?): HttpTransportSE {
        var transport: HttpTransportSE
        val hashTable = MarshalHashtable()
        hashTable.register(envelope)
        transport = HttpTransportSE(url)
        return transport
    }

    /**
     * Appends the formatted sum, e.g. 1.5 + 2.25 formats 3.75, then suffix.
     */
    @JvmStatic
    fun outline155(value1: Double, value2: Double, builder: StringBuilder, suffix: String?) {
        builder.append(Util.FormatDecimal(value1 + value2))
        builder.append(suffix)
    }

    /**
     * Appends the formatted value and suffix to builder without returning the text.
     */
    @JvmStatic
    fun outline156(value: Double, builder: StringBuilder, suffix: String?) {
        builder.append(Util.FormatDecimal(value))
        builder.append(suffix)
    }

    /**
     * Shows the decimal sum: 2 and 3 display "5". Int addition wraps on overflow.
     */
    @JvmStatic
    fun outline157(a: Int, b: Int, view: TextView) {
        view.text = (a + b).toString()
    }

    /**
     * Sets the meal's stock to a+b, e.g. current stock plus or minus a change.
     */
    @JvmStatic
    fun outline158(a: Int, b: Int, meal: Meal) {
        meal.setStockNumber(a + b)
    }

    /**
     * Shows a toast with a resource string; duration should be Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    @JvmStatic
    fun outline159(resId: Int, activity: Activity, duration: Int) {
        Toast.makeText(activity, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    /**
     * Shows the resource string through GuiUtil.showAlert, passing flag through unchanged.
     */
    @JvmStatic
    fun outline160(resId: Int, activity: Activity, flag: Boolean) {
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(resId), flag)
    }

    /**
     * Sets the progress dialog's message from a string resource.
     */
    @JvmStatic
    fun outline161(resId: Int, dialog: ProgressDialog) {
        dialog.setMessage(LoginActivity.getStringResources().getString(resId))
    }

    /**
     * Context variant of outline159.
     */
    @JvmStatic
    fun outline162(resId: Int, context: Context, duration: Int) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    /**
     * Context variant of outline160.
     */
    @JvmStatic
    fun outline163(resId: Int, context: Context, flag: Boolean) {
        GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(resId), flag)
    }

    /**
     * Puts a resource string extra under key; an existing extra with that key is replaced.
     */
    @JvmStatic
    fun outline164(resId: Int, intent: Intent, key: String?) {
        intent.putExtra(key, LoginActivity.getStringResources().getString(resId))
    }

    /**
     * Sets the button's text color from a color resource.
     */
    @JvmStatic
    fun outline165(resId: Int, button: Button) {
        button.setTextColor(LoginActivity.getStringResources().getColor(resId))
    }

    /**
     * Sets the button's text from a string resource.
     */
    @JvmStatic
    fun outline166(resId: Int, button: Button) {
        button.text = LoginActivity.getStringResources().getString(resId)
    }

    /**
     * Sets label, enabled state and alpha together, e.g. false with 0.5f to show a dimmed,
     * inactive button.
     */
    @JvmStatic
    fun outline167(resId: Int, button: Button, flag: Boolean, alpha: Float) {
        button.text = LoginActivity.getStringResources().getString(resId)
        button.isEnabled = flag
        button.alpha = alpha
    }

    /**
     * Builds a tint list with one color, so the checkbox uses it in every state.
     */
    @JvmStatic
    fun outline168(resId: Int, checkBox: CheckBox) {
        checkBox.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(resId)))
    }

    /**
     * Sets the field's hint color from a color resource.
     */
    @JvmStatic
    fun outline169(resId: Int, editText: EditText) {
        editText.setHintTextColor(LoginActivity.getStringResources().getColor(resId))
    }

    /**
     * Sets the field's text color from a color resource.
     */
    @JvmStatic
    fun outline170(resId: Int, editText: EditText) {
        editText.setTextColor(LoginActivity.getStringResources().getColor(resId))
    }

    /**
     * Setting a non-null error shows the error indicator on the field until the error is cleared.
     */
    @JvmStatic
    fun outline171(resId: Int, editText: EditText) {
        editText.error = LoginActivity.getStringResources().getString(resId)
    }

    /**
     * Sets the layout's background color from a color resource.
     */
    @JvmStatic
    fun outline172(resId: Int, layout: LinearLayout) {
        layout.setBackgroundColor(LoginActivity.getStringResources().getColor(resId))
    }

    /**
     * Sets the text view's text color from a color resource.
     */
    @JvmStatic
    fun outline173(resId: Int, textView: TextView) {
        textView.setTextColor(LoginActivity.getStringResources().getColor(resId))
    }

    /**
     * Sets the text view's text from a string resource.
     */
    @JvmStatic
    fun outline174(resId: Int, textView: TextView) {
        textView.text = LoginActivity.getStringResources().getString(resId)
    }

    /**
     * FragmentActivity variant of outline159.
     */
    @JvmStatic
    fun outline175(resId: Int, activity: FragmentActivity, duration: Int) {
        Toast.makeText(activity, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    /**
     * FragmentActivity variant of outline160.
     */
    @JvmStatic
    fun outline176(resId: Int, activity: FragmentActivity, flag: Boolean) {
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(resId), flag)
    }

    /**
     * Sets the checkbox preference's summary from a string resource.
     */
    @JvmStatic
    fun outline177(resId: Int, preference: CheckBoxPreference) {
        preference.setSummary(LoginActivity.getStringResources().getString(resId))
    }

    /**
     * Sets the list preference's summary from a string resource.
     */
    @JvmStatic
    fun outline178(resId: Int, preference: ListPreference) {
        preference.setSummary(LoginActivity.getStringResources().getString(resId))
    }

    /**
     * Sets the summary, then selects the entry at index, which stores that entry's value.
     */
    @JvmStatic
    fun outline179(resId: Int, preference: ListPreference, index: Int) {
        preference.setSummary(LoginActivity.getStringResources().getString(resId))
        preference.setValueIndex(index)
    }

    /**
     * Shows a toast on the customer detail screen, like outline159.
     */
    @JvmStatic
    fun outline180(resId: Int, activity: CustomerDetailActivity, duration: Int) {
        Toast.makeText(activity, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    /**
     * Shows an alert on the account creation screen, like outline160.
     */
    @JvmStatic
    fun outline181(resId: Int, activity: CreateAccountActivity, flag: Boolean) {
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(resId), flag)
    }

    /**
     * Shows an alert on the remote login screen, like outline160.
     */
    @JvmStatic
    fun outline182(resId: Int, activity: LoginRemoteUser, flag: Boolean) {
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(resId), flag)
    }

    /**
     * Appends value in lowercase hex, with negatives in two's complement: 255 gives "ff", -1 gives
     * "ffffffff".
     */
    @JvmStatic
    fun outline183(value: Int, builder: StringBuilder, suffix: String?) {
        builder.append(Integer.toHexString(value))
        builder.append(suffix)
    }

    /**
     * Appends a resource string and suffix to builder without returning the text.
     */
    @JvmStatic
    fun outline184(resId: Int, builder: StringBuilder, suffix: String?) {
        builder.append(LoginActivity.getStringResources().getString(resId))
        builder.append(suffix)
    }

    /**
     * Uses the builder's full content, including earlier text, as the field's hint.
     */
    @JvmStatic
    fun outline185(resId: Int, builder: StringBuilder, suffix: String?, editText: EditText) {
        builder.append(LoginActivity.getStringResources().getString(resId))
        builder.append(suffix)
        editText.hint = builder.toString()
    }

    /**
     * Sets the button's background to a themed drawable; requires MainApplication.get() to be
     * non-null.
     */
    @JvmStatic
    fun outline186(resources: Resources, resId: Int, button: Button) {
        button.background = resources.getDrawable(resId, MainApplication.get()!!.theme)
    }

    /**
     * ImageView variant of outline186.
     */
    @JvmStatic
    fun outline187(resources: Resources, resId: Int, imageView: ImageView) {
        imageView.background = resources.getDrawable(resId, MainApplication.get()!!.theme)
    }

    /**
     * LinearLayout variant of outline186; outline189 does the same.
     */
    @JvmStatic
    fun outline188(resources: Resources, resId: Int, layout: LinearLayout) {
        layout.background = resources.getDrawable(resId, MainApplication.get()!!.theme)
    }

    /**
     * Same steps as outline188.
     */
    @JvmStatic
    fun outline189(resources: Resources, resId: Int, layout: LinearLayout) {
        layout.background = resources.getDrawable(resId, MainApplication.get()!!.theme)
    }

    /**
     * Appends a string from the passed resources plus two raw strings, like outline33 but without
     * a return value.
     */
    @JvmStatic
    fun outline190(resources: Resources, resId: Int, builder: StringBuilder, value1: String?, value2: String?) {
        builder.append(resources.getString(resId))
        builder.append(value1)
        builder.append(value2)
    }

    /**
     * Runs four statements in order. If one throws SQLException, the earlier ones stay applied
     * unless the caller wraps the call in a transaction.
     */
    @JvmStatic
    fun outline191(database: SQLiteDatabase, sql1: String, sql2: String, sql3: String, sql4: String) {
        database.execSQL(sql1)
        database.execSQL(sql2)
        database.execSQL(sql3)
        database.execSQL(sql4)
    }

    /**
     * SparseArray.put replaces values under existing keys; the two strings are stored as immutable
     * one-element lists.
     */
    @JvmStatic
    fun outline192(map: SparseArray<Any?>, listKey: Int, listValue: List<*>?, firstValue: String?, firstKey: Int, secondValue: String?, secondKey: Int) {
        map.put(listKey, listValue)
        map.put(firstKey, Collections.singletonList(firstValue))
        map.put(secondKey, Collections.singletonList(secondValue))
    }

    /**
     * Same as outline167 but with a literal label.
     */
    @JvmStatic
    fun outline193(button: Button, label: String?, flag: Boolean, alpha: Float) {
        button.text = label
        button.isEnabled = flag
        button.alpha = alpha
    }

    /**
     * The animation runs on a hardware layer and starts on its own on the next frame; nothing
     * waits for it to finish.
     */
    @JvmStatic
    fun outline194(imageView: ImageView, scaleX: Float, scaleY: Float, durationMillis: Long) {
        imageView.animate().scaleX(scaleX).scaleY(scaleY).setDuration(durationMillis).withLayer()
    }

    /**
     * The view must be non-null, otherwise !! throws NullPointerException.
     */
    @JvmStatic
    fun outline195(textView: TextView?, resId: Int) {
        textView!!.setTextColor(LoginActivity.getStringResources().getColor(resId))
    }

    /**
     * Sets one view to a literal value and another to a resource string.
     */
    @JvmStatic
    fun outline196(view1: TextView, value: String?, labelResId: Int, view2: TextView) {
        view1.text = value
        view2.text = LoginActivity.getStringResources().getString(labelResId)
    }

    /**
     * Appends the resolver's name for the column, then suffix.
     */
    @JvmStatic
    fun outline197(resolver: DBNameResolver, columnName: ColumnName, builder: StringBuilder, suffix: String?) {
        builder.append(resolver.getColumnName(columnName))
        builder.append(suffix)
    }

    /**
     * Appends a length prefix counted from position: if 25 bytes are written in total and position
     * is 10, it writes 15. Protobuf's BinaryWriter writes messages in reverse, so the length goes
     * after the content and the tag after the length. The third argument becomes writeTag's field
     * number and the fourth its wire type.
     */
    @JvmStatic
    fun outline198(writer: BinaryWriter, position: Int, length: Int, tag: Int) {
        writer.writeVarint32(writer.getTotalBytesWritten() - position)
        writer.writeTag(length, tag)
    }

    /**
     * Same steps as outline198 for the unshaded protobuf BinaryWriter.
     */
    @JvmStatic
    fun outline199(writer: com.google.protobuf.BinaryWriter, position: Int, length: Int, tag: Int) {
        writer.writeVarint32(writer.getTotalBytesWritten() - position)
        writer.writeTag(length, tag)
    }

    /**
     * Appends the text Util.getErrorAndShowMsg returns for the throwable and host activity, then
     * logs the whole builder at error level.
     */
    @JvmStatic
    fun outline200(fragment: QuickOrderFragment, throwable: Throwable, builder: StringBuilder, logger: Logger) {
        builder.append(Util.getErrorAndShowMsg(throwable, fragment.activity))
        logger.error(builder.toString())
    }

    /**
     * Like outline200 but uses requireActivity, which throws IllegalStateException when the
     * fragment is detached.
     */
    @JvmStatic
    fun outline201(fragment: TableOrdersFragment, throwable: Throwable, builder: StringBuilder, logger: Logger) {
        builder.append(Util.getErrorAndShowMsg(throwable, fragment.requireActivity()))
        logger.error(builder.toString())
    }

    /**
     * Null-checks both arguments, then resets the screen's items through setItemsToInitState; task
     * is only checked.
     */
    @JvmStatic
    fun outline202(activity: CreateAccountActivity?, activityName: String, task: Task<*>?, taskName: String) {
        Intrinsics.checkNotNullParameter(activity, activityName)
        Intrinsics.checkNotNullParameter(task, taskName)
        activity!!.setItemsToInitState()
    }

    /**
     * Null-checks four arguments, naming each in the failure message; nothing else is done.
     */
    @JvmStatic
    fun outline203(repository: CloudDataSyncRepository?, repositoryName: String, first: Ref.ObjectRef<*>?, firstName: String, second: Ref.ObjectRef<*>?, secondName: String, counter: Ref.IntRef?, counterName: String) {
        Intrinsics.checkNotNullParameter(repository, repositoryName)
        Intrinsics.checkNotNullParameter(first, firstName)
        Intrinsics.checkNotNullParameter(second, secondName)
        Intrinsics.checkNotNullParameter(counter, counterName)
    }

    /**
     * Null-checks the repository, dialog and exception by name; nothing else is done.
     */
    @JvmStatic
    fun outline204(repository: OnlineMarketRepository?, repositoryName: String, progressDialog: ProgressDialog?, progressDialogName: String, exception: Exception?, exceptionName: String) {
        Intrinsics.checkNotNullParameter(repository, repositoryName)
        Intrinsics.checkNotNullParameter(progressDialog, progressDialogName)
        Intrinsics.checkNotNullParameter(exception, exceptionName)
    }

    /**
     * Order matters: the message is shown, the service leaves the foreground, removing its
     * notification if asked, and only then stops itself.
     */
    @JvmStatic
    fun outline205(service: GetCloudDataServiceForeground, messageResId: Int, expressionName: String, removeNotification: Boolean) {
        val message = service.getApplicationContext().getString(messageResId)
        Intrinsics.checkNotNullExpressionValue(message, expressionName)
        service.showMessage(message)
        service.stopForeground(removeNotification)
        service.stopSelf()
    }

    /**
     * Null-checks four arguments by name; nothing else is done.
     */
    @JvmStatic
    fun outline206(service: GetCloudDataServiceForeground?, serviceName: String, value: String?, valueName: String, counter: Ref.IntRef?, counterName: String, flag: Ref.BooleanRef?, flagName: String) {
        Intrinsics.checkNotNullParameter(service, serviceName)
        Intrinsics.checkNotNullParameter(value, valueName)
        Intrinsics.checkNotNullParameter(counter, counterName)
        Intrinsics.checkNotNullParameter(flag, flagName)
    }

    /**
     * Null-checks three arguments by name; nothing else is done.
     */
    @JvmStatic
    fun outline207(service: GetCloudDataServiceForeground?, serviceName: String, flag: Ref.BooleanRef?, flagName: String, exception: Exception?, exceptionName: String) {
        Intrinsics.checkNotNullParameter(service, serviceName)
        Intrinsics.checkNotNullParameter(flag, flagName)
        Intrinsics.checkNotNullParameter(exception, exceptionName)
    }

    /**
     * Starts a subcollection read and collects its Task in tasks without waiting, so callers can
     * wait on all collected tasks together.
     */
    @JvmStatic
    fun outline208(tableName: Constants.TableName, document: DocumentReference, tasks: ArrayList<Any?>) {
        val task: Task<QuerySnapshot> = document.collection(tableName.getDescription()).get()!!
        tasks.add(task)
    }

    /**
     * Appends an option line: name, price label, price/divisor, newline; 250 with divisor 100
     * shows 2.5.
     */
    @JvmStatic
    fun outline209(option: Order.OrderItem.OrderItemOption, builder: StringBuilder, priceLabel: String?, divisor: Double, newline: String?) {
        builder.append(option.propName)
        builder.append(priceLabel)
        builder.append(option.propPrice / divisor)
        builder.append(newline)
    }

    /**
     * Finishes an option builder with propType, builds it and adds the result to list.
     */
    @JvmStatic
    fun outline210(builder: Order.OrderItem.OrderItemOptionBuilder, propType: Int, list: ArrayList<Any?>) {
        list.add(builder.propType(propType).build())
    }

    /**
     * Sets the payment id, builds, and adds the payment to payments.
     */
    @JvmStatic
    fun outline211(builder: Order.PaymentBuilder, id: Long, payments: ArrayList<Any?>) {
        payments.add(builder.id(id).build())
    }

    /**
     * Appends the tax name followed by percentSuffix.
     */
    @JvmStatic
    fun outline212(tax: SaleTax, builder: StringBuilder, percentSuffix: String?) {
        builder.append(tax.name)
        builder.append(percentSuffix)
    }

    /**
     * Appends username, separator and a resource string.
     */
    @JvmStatic
    fun outline213(user: User, builder: StringBuilder, separator: String?, resId: Int) {
        builder.append(user.username)
        builder.append(separator)
        builder.append(LoginActivity.getStringResources().getString(resId))
    }

    /**
     * Appends Util.getErrorMsg for the IO exception and logs the builder at error level.
     */
    @JvmStatic
    fun outline214(exception: IOException, builder: StringBuilder, logger: Logger) {
        builder.append(Util.getErrorMsg(exception))
        logger.error(builder.toString())
    }

    /**
     * Logs prefix plus message at info level; a null message logs "null".
     */
    @JvmStatic
    fun outline215(exception: Exception, prefix: String?, logger: Logger) {
        logger.info(prefix + exception.message)
    }

    /**
     * Appends the cause, or "null" when there is none, and logs the builder at error level.
     */
    @JvmStatic
    fun outline216(exception: Exception, builder: StringBuilder, logger: Logger) {
        builder.append(exception.cause)
        logger.error(builder.toString())
    }

    /**
     * Appends the message and logs the builder at error level.
     */
    @JvmStatic
    fun outline217(exception: Exception, builder: StringBuilder, logger: Logger) {
        builder.append(exception.message)
        logger.error(builder.toString())
    }

    /**
     * Stores value+delta under key; a null value throws at the !!. Example: 3 with delta 1 stores
     * 4.
     */
    @JvmStatic
    fun outline218(value: Int?, delta: Int, map: HashMap<Long?, Int?>, key: Long?) {
        map[key] = value!! + delta
    }

    /**
     * Stores value-delta under key, e.g. 3 with delta 1 stores 2; a null value throws.
     */
    @JvmStatic
    fun outline219(value: Int?, delta: Int, map: HashMap<Long?, Int?>, key: Long?) {
        map[key] = value!! - delta
    }

    /**
     * Logs prefix with the default Double text, e.g. "Total: 12.5".
     */
    @JvmStatic
    fun outline220(prefix: String?, value: Double, logger: Logger) {
        logger.info(prefix + value)
    }

    /**
     * Wraps one Int in a new bundle and merges it into the intent's extras.
     */
    @JvmStatic
    fun outline221(key: String?, value: Int, intent: Intent) {
        val bundle = Bundle()
        bundle.putInt(key, value)
        intent.putExtras(bundle)
    }

    /**
     * Writes prefix plus value to the Android debug log under tag.
     */
    @JvmStatic
    fun outline222(prefix: String?, value: Int, tag: String?) {
        Log.d(tag, prefix + value)
    }

    /**
     * Puts one Int and one String in a bundle and merges both into the intent's extras, replacing
     * same-named keys.
     */
    @JvmStatic
    fun outline223(intKey: String?, intValue: Int, stringKey: String?, stringValue: String?, intent: Intent) {
        val bundle = Bundle()
        bundle.putInt(intKey, intValue)
        bundle.putString(stringKey, stringValue)
        intent.putExtras(bundle)
    }

    /**
     * Maps four keys to one-element immutable lists; a repeated key keeps the later value.
     */
    @JvmStatic
    fun outline224(firstValue: String?, keys: SparseArray<Any?>, firstKey: Int, secondValue: String?, secondKey: Int, thirdValue: String?, thirdKey: Int, fourthValue: String?, fourthKey: Int) {
        keys.put(firstKey, Collections.singletonList(firstValue))
        keys.put(secondKey, Collections.singletonList(secondValue))
        keys.put(thirdKey, Collections.singletonList(thirdValue))
        keys.put(fourthKey, Collections.singletonList(fourthValue))
    }

    /**
     * Logs prefix plus the exception's toString, then dismisses the progress dialog, so the dialog
     * closes after logging.
     */
    @JvmStatic
    fun outline225(prefix: String?, exception: Exception?, logger: Logger, progressDialog: ProgressDialog) {
        logger.info(prefix + exception)
        progressDialog.dismiss()
    }

    /**
     * Replaces every case-sensitive occurrence before appending: "a-b-c" with "-" replaced by ""
     * gives "abc".
     */
    @JvmStatic
    fun outline226(value: String, target: String, replacement: String, builder: StringBuilder, suffix: String?) {
        builder.append(value.replace(target, replacement))
        builder.append(suffix)
    }

    /**
     * Adds one name/value header to headers; duplicates are kept.
     */
    @JvmStatic
    fun outline227(name: String?, value: String?, headers: MutableList<Any?>) {
        headers.add(InternetHeaders.InternetHeader(name, value))
    }

    /**
     * Logs prefix plus value at info level.
     */
    @JvmStatic
    fun outline228(prefix: String?, value: String?, logger: Logger) {
        logger.info(prefix + value)
    }

    /**
     * Logs prefix plus the throwable's toString at error level; the stack trace is not passed to
     * the logger.
     */
    @JvmStatic
    fun outline229(prefix: String?, throwable: Throwable?, logger: Logger) {
        logger.error(prefix + throwable)
    }

    /**
     * Formats args with the default locale, appends the result and shows the builder's full text
     * in textView.
     */
    @JvmStatic
    fun outline230(format: String, args: Array<Any?>, builder: StringBuilder, textView: TextView) {
        builder.append(String.format(format, *args))
        textView.text = builder.toString()
    }

    /**
     * Formats args with the default locale and appends the result plus suffix.
     */
    @JvmStatic
    fun outline231(format: String, args: Array<Any?>, builder: StringBuilder, suffix: String?) {
        builder.append(String.format(format, *args))
        builder.append(suffix)
    }

    /**
     * Appends the Double and logs the builder at info level.
     */
    @JvmStatic
    fun outline232(builder: StringBuilder, value: Double, logger: Logger) {
        builder.append(value)
        logger.info(builder.toString())
    }

    /**
     * Appends prefix, a separator char and suffix to builder.
     */
    @JvmStatic
    fun outline233(builder: StringBuilder, prefix: String?, separator: Char, suffix: String?) {
        builder.append(prefix)
        builder.append(separator)
        builder.append(suffix)
    }

    /**
     * Appends prefix and shows the builder's whole content in textView.
     */
    @JvmStatic
    fun outline234(builder: StringBuilder, prefix: String?, textView: TextView) {
        builder.append(prefix)
        textView.text = builder.toString()
    }

    /**
     * Appends prefix, the option name and suffix.
     */
    @JvmStatic
    fun outline235(builder: StringBuilder, prefix: String?, option: Order.OrderItem.OrderItemOption, suffix: String?) {
        builder.append(prefix)
        builder.append(option.propName)
        builder.append(suffix)
    }

    /**
     * Appends two strings and the default Double text of value.
     */
    @JvmStatic
    fun outline236(builder: StringBuilder, prefix1: String?, prefix2: String?, value: Double) {
        builder.append(prefix1)
        builder.append(prefix2)
        builder.append(value)
    }

    /**
     * Appends two strings and a resource string.
     */
    @JvmStatic
    fun outline237(builder: StringBuilder, prefix1: String?, prefix2: String?, resId: Int) {
        builder.append(prefix1)
        builder.append(prefix2)
        builder.append(LoginActivity.getStringResources().getString(resId))
    }

    /**
     * Appends two strings, a resource string and suffix.
     */
    @JvmStatic
    fun outline238(builder: StringBuilder, prefix1: String?, prefix2: String?, resId: Int, suffix: String?) {
        builder.append(prefix1)
        builder.append(prefix2)
        builder.append(LoginActivity.getStringResources().getString(resId))
        builder.append(suffix)
    }

    /**
     * Appends two strings and shows the builder's whole content in textView.
     */
    @JvmStatic
    fun outline239(builder: StringBuilder, prefix1: String?, prefix2: String?, textView: TextView) {
        builder.append(prefix1)
        builder.append(prefix2)
        textView.text = builder.toString()
    }

    /**
     * Appends three strings to builder.
     */
    @JvmStatic
    fun outline240(builder: StringBuilder, prefix1: String?, prefix2: String?, prefix3: String?) {
        builder.append(prefix1)
        builder.append(prefix2)
        builder.append(prefix3)
    }

    /**
     * Appends three strings and the item quantity divided by divisor.
     */
    @JvmStatic
    fun outline241(builder: StringBuilder, prefix1: String?, prefix2: String?, prefix3: String?, orderItem: Order.OrderItem, divisor: Int) {
        builder.append(prefix1)
        builder.append(prefix2)
        builder.append(prefix3)
        builder.append(orderItem.quantity / divisor)
    }

    @JvmStatic
    fun outline242(builder: StringBuilder, prefix1: String?, prefix2: String?, prefix3: String?, prefix4: String?) {
        builder.append(prefix1)
        builder.append(prefix2)
        builder.append(prefix3)
        builder.append(prefix4)
    }

    /**
     * Appends two strings and logs the builder at info level.
     */
    @JvmStatic
    fun outline243(builder: StringBuilder, prefix1: String?, prefix2: String?, logger: Logger) {
        builder.append(prefix1)
        builder.append(prefix2)
        logger.info(builder.toString())
    }

    /**
     * Appends one string and logs the builder at info level.
     */
    @JvmStatic
    fun outline244(builder: StringBuilder, prefix1: String?, logger: Logger) {
        builder.append(prefix1)
        logger.info(builder.toString())
    }

    /**
     * Logs the current thread name, suffix and the current Date's default text at info level.
     */
    @JvmStatic
    fun outline245(builder: StringBuilder, suffix: String?, logger: Logger) {
        builder.append(Thread.currentThread().getName())
        builder.append(suffix)
        builder.append(Date())
        logger.info(builder.toString())
    }

    /**
     * Appends other's text, or "null", then separator, a resource string and suffix.
     */
    @JvmStatic
    fun outline246(builder: StringBuilder, other: StringBuilder?, separator: String?, labelResId: Int, suffix: String?) {
        builder.append(other as Any?)
        builder.append(separator)
        builder.append(LoginActivity.getStringResources().getString(labelResId))
        builder.append(suffix)
    }

    /**
     * Appends "true" or "false" and logs the builder at info level.
     */
    @JvmStatic
    fun outline247(builder: StringBuilder, flag: Boolean, logger: Logger) {
        builder.append(flag)
        logger.info(builder.toString())
    }

    /**
     * Appends Util.getErrorAndShowMsg for the throwable and activity, then logs it at error level.
     */
    @JvmStatic
    fun outline248(throwable: Throwable, activity: Activity, builder: StringBuilder, logger: Logger) {
        builder.append(Util.getErrorAndShowMsg(throwable, activity))
        logger.error(builder.toString())
    }

    /**
     * Appends Util.getErrorMsg for the throwable and logs it at error level.
     */
    @JvmStatic
    fun outline249(throwable: Throwable, builder: StringBuilder, logger: Logger) {
        builder.append(Util.getErrorMsg(throwable))
        logger.error(builder.toString())
    }

    /**
     * The third argument to the notification call is prefix plus the formatted date, e.g. "At "
     * plus "12:30".
     */
    @JvmStatic
    fun outline250(format: SimpleDateFormat, date: Date, prefix: String?, cloudDataSyncRepository: CloudDataSyncRepository, value: Int, text: String?) {
        cloudDataSyncRepository.createnNotificationFromWaiterKitchen(value, text, prefix + format.format(date))
    }

    /**
     * Adds command to list and appends two strings to stringBuilder; the two targets are
     * independent.
     */
    @JvmStatic
    fun outline251(list: ArrayList<Any?>, command: String?, stringBuilder: StringBuilder, first: String?, second: String?) {
        list.add(command)
        stringBuilder.append(first)
        stringBuilder.append(second)
    }

    /**
     * Adds four strings to the set, which keeps only distinct values.
     */
    @JvmStatic
    fun outline252(set: HashSet<String?>, first: String?, second: String?, third: String?, fourth: String?) {
        set.add(first)
        set.add(second)
        set.add(third)
        set.add(fourth)
    }

    /**
     * A null locale formats with no localization.
     */
    @JvmStatic
    fun outline253(locale: Locale?, format: String, args: Array<Any?>, builder: StringBuilder, suffix: String?) {
        builder.append(String.format(locale, format, *args))
        builder.append(suffix)
    }

    /**
     * Exact, case-sensitive match with a resource string.
     */
    @JvmStatic
    fun outline254(resId: Int, value: String): Boolean {
        return value == LoginActivity.getStringResources().getString(resId)
    }

    /**
     * Uses the list elements' equals, so only an equal String matches.
     */
    @JvmStatic
    fun outline255(resId: Int, list: List<Any?>): Boolean {
        return list.contains(LoginActivity.getStringResources().getString(resId))
    }

    /**
     * Compares the field's text exactly, case included; a null value never matches.
     */
    @JvmStatic
    fun outline256(editText: EditText, value: String?): Boolean {
        return editText.text.toString() == value
    }

    /**
     * Compares the text view's text exactly, case included; a null value never matches.
     */
    @JvmStatic
    fun outline257(textView: TextView, value: String?): Boolean {
        return textView.text.toString() == value
    }

    /**
     * Compares the input's text exactly, case included; a null value never matches.
     */
    @JvmStatic
    fun outline258(textInput: TextInputEditText, value: String?): Boolean {
        return textInput.text.toString() == value
    }

    /**
     * Compares the stored setting for key with value; null on both sides counts as equal.
     */
    @JvmStatic
    fun outline259(repository: CloudDataSyncRepository, key: String?, value: String?): Boolean {
        return repository.getSettingsService().getValue(key) == value
    }

    /**
     * Same check as outline259 through the online service's settings.
     */
    @JvmStatic
    fun outline260(foreground: OnlineSystemServiceForeground, key: String?, value: String?): Boolean {
        return foreground.getSettingsService().getValue(key) == value
    }

    /**
     * value is only null-checked; the result comes from isDataExists(key, id).
     */
    @JvmStatic
    fun outline261(value: String?, expressionName: String, id: Long, repository: CloudDataSyncRepository, key: String?): Boolean {
        Intrinsics.checkNotNullExpressionValue(value, expressionName)
        return repository.isDataExists(key, id)
    }

    /**
     * Adds all items to list even when the result is false, then checks whether list holds the
     * resource string.
     */
    @JvmStatic
    fun outline262(list: MutableList<Any?>, items: ArrayList<Any?>, labelResId: Int): Boolean {
        list.addAll(items)
        return list.contains(LoginActivity.getStringResources().getString(labelResId))
    }
}
