/*
 * Screen that edits one customer or creates a new one. The CUSTOMER_ID extra selects an existing
 * record, whose fields and address list are filled in; without it the form starts empty. Save
 * requires a trimmed non-empty name, then inserts or updates in the local database and closes the
 * screen.
 */
package com.fenmeria.activity.customermanagement

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.dao.CustomerDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.reposwaiter.R

/** A customer's detail: name, phone, mail and note to add or edit, and the saved addresses. */
class CustomerDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_detail)
        val customerService = AppData.mainApplication.component.customerService
        val customerId = intent.getLongExtra(CUSTOMER_ID, -1L)
        // An absent extra reads as -1, which means a new customer, so no lookup is made.
        val customer = if (customerId == -1L) null else customerService.getCustomer(customerId)
        val edtName = findViewById<EditText>(R.id.edtCustomerName)!!
        val edtPhone = findViewById<EditText>(R.id.edtCustomerPhone)!!
        val edtMail = findViewById<EditText>(R.id.edtCustomerMail)!!
        val edtNote = findViewById<EditText>(R.id.edtCustomerNote)!!
        if (customer != null) {
            edtName.setText(customer.name)
            edtPhone.setText(customer.phone)
            edtMail.setText(customer.eMail)
            edtNote.setText(customer.note)
            // Each address row reads as the title, a colon, then the address, for example "Home: 1
            // Main St".
            val addresses = CustomerDaoImpl.getCustomerAddressList(customer.id).map { (it as Customer.CustomerAddress).addressTitle + ": " + it.address }
            findViewById<ListView>(R.id.lvCustomerAddresses)!!.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, addresses)
        }
        findViewById<android.view.View>(R.id.btnSaveCustomer)!!.setOnClickListener {
            val name = edtName.text.toString().trim()
            // A name of only spaces trims to empty and is refused; the error is set on the field
            // and nothing is saved.
            if (name.isEmpty()) {
                edtName.error = getString(R.string.customername)
                return@setOnClickListener
            }
            val action = Constants.DataOperationAction.LOCALDB.action
            if (customer == null) {
                customerService.insert(Customer(-1L, name, edtPhone.text.toString(), edtMail.text.toString(), edtNote.text.toString(), "", ""), action)
            } else {
                // An update keeps the loaded customer's id, country code and uid, so only the four
                // form fields change.
                customerService.update(Customer(customer.id, name, edtPhone.text.toString(), edtMail.text.toString(), edtNote.text.toString(), customer.countryCode, customer.uid), action)
            }
            // finish runs only after the insert or update call, so a refused name keeps the screen
            // open.
            finish()
        }
    }

    companion object {
        const val CUSTOMER_ID = "customerId"
    }
}
