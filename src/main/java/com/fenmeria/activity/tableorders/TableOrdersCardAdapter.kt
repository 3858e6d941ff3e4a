/*
 * Binds each TableModel to a card showing its name and a state text. On a click it hands the
 * callback either the table itself or, for a merged table, its master table looked up by id. Both
 * the state text and the click target test masterTableId before orderId, so a merged card is shown
 * as merged and acts on its master.
 */
package com.fenmeria.activity.tableorders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.fenmeria.services.TableService
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Cards of the tables: name and state (free, with an order, or merged into another table). */
class TableOrdersCardAdapter(
    val context: Context,
    private val tables: List<TableModel>,
    private val onTableClick: (TableModel) -> Unit
) : RecyclerView.Adapter<TableOrdersCardAdapter.Holder>() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableOrdersCardAdapter::class.java)
    }

    val tableService: TableService = AppData.mainApplication.component.tableService

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTableName: TextView = view.findViewById(R.id.tvTableName)
        val tvTableState: TextView = view.findViewById(R.id.tvTableState)
    }

    /**
     * Each card is inflated from table_order_card and holds its name and state views in a Holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.table_order_card, parent, false))

    override fun getItemCount() = tables.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val table = tables[position]
        holder.tvTableName.text = table.tableName
        // masterTableId is tested first because a merged table also carries its master's orderId.
        // For example, masterTableId 3 with orderId 9 shows as merged into table 3, not as having
        // an order.
        holder.tvTableState.text = when {
            table.masterTableId > 0 -> context.getString(R.string.tableMerged, tableService.getTableName(table.masterTableId))
            table.orderId > 0 -> context.getString(R.string.tableHasOrder)
            else -> context.getString(R.string.tableFree)
        }
        holder.itemView.setOnClickListener {
            // A click on a merged card passes the master table, so callers work with the table
            // that owns the order.
            onTableClick(if (table.masterTableId > 0) tableService.getTable(table.masterTableId) else table)
        }
    }
}
