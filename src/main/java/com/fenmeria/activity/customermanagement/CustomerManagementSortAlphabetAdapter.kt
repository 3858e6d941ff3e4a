/*
 * Binds customers to rows showing name and phone. The initial letter appears only on the first row
 * of each letter group. The init block computes each letter's first row once, and onBindViewHolder
 * compares every row's position against it. Because that map is stored in AppData, creating an
 * adapter replaces any map built earlier. Tapping a row opens CustomerDetailActivity for that
 * customer's id.
 */
package com.fenmeria.activity.customermanagement

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.util.GmailHelperLambda4
import com.reposwaiter.R

/**
 * Customers in name order. The first customer of each initial shows the letter (tvIndex);
 * AppData.mapIndex maps each letter to that row, so a tap on the letter scrolls there.
 */
class CustomerManagementSortAlphabetAdapter(private val customers: List<Customer>) :
    RecyclerView.Adapter<CustomerManagementSortAlphabetAdapter.ViewHolder>() {

    init {
        // LinkedHashMap keeps the letters in the order they first appear in the list.
        val mapIndex = LinkedHashMap<CharSequence, Int>()
        // putIfAbsent keeps only the first index per letter. For "Ali", "Aydın", "Berk" the map
        // becomes A→0 and B→2. The entries mark group starts only when the list is sorted by name.
        customers.forEachIndexed { i, customer -> mapIndex.putIfAbsent(initial(customer), i) }
        AppData.mapIndex = mapIndex
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvIndex: TextView = view.findViewById<TextView>(R.id.tvIndex)!!
        val tvCustomerName: TextView = view.findViewById<TextView>(R.id.tvCustomerName)!!
        val tvCustomerPhone: TextView = view.findViewById<TextView>(R.id.tvCustomerPhone)!!
    }

    /**
     * uppercase() gives "ali" and "Ali" the same key "A", which matches the fragment's
     * case-insensitive sort.
     */
    private fun initial(customer: Customer) = customer.name.take(1).uppercase()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_customer_alphabet, parent, false))

    override fun getItemCount() = customers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val customer = customers[position]
        val letter = initial(customer)
        holder.tvIndex.text = letter
        // With A→0, row 1 ("Aydın") has 0 ≠ 1, so its letter is hidden. GONE frees the space the
        // letter would take. Both states are set on every bind because holders are reused.
        holder.tvIndex.visibility = if (AppData.mapIndex!![letter] == position) View.VISIBLE else View.GONE
        // The listener is attached on every bind, so a reused holder gets a fresh one.
        holder.tvIndex.setOnClickListener(GmailHelperLambda4(6, null, holder))
        holder.tvCustomerName.text = customer.name
        holder.tvCustomerPhone.text = customer.phone
        holder.itemView.setOnClickListener {
            // The customer is captured per bind, so a reused row opens the customer it currently
            // shows.
            it.context.startActivity(Intent(it.context, CustomerDetailActivity::class.java).putExtra(CustomerDetailActivity.CUSTOMER_ID, customer.id))
        }
    }
}
