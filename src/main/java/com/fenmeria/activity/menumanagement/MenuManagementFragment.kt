/*
 * Manages menus with a list of stored menus, an edit panel for name and price, and a content list
 * of every cloud meal that can be checked into the menu. The chosen menu's contents live in the
 * shared AppData.menuContentShowList: onCreateView clears it, onDataChanged fills it for the
 * selected menu, and saveMenu stores it with the menu. The fragment stays in
 * AppData.mAdminMenuObservers from view creation until onDestroyView.
 */
package com.fenmeria.activity.menumanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.dao.IdGenerator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import com.reposwaiter.R

/** The menu management section: the menus in a list, the chosen one in an edit panel. */
class MenuManagementFragment : Fragment() {
    private lateinit var rvMenus: RecyclerView
    private lateinit var edtMenuName: EditText
    private lateinit var edtMenuPrice: EditText
    private lateinit var rvMenuContent: RecyclerView
    /**
     * Stays null until a menu is chosen or first saved. After that, saveMenu keeps updating the
     * same menu.
     */
    private var selectedMenu: Menu? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_menu_management, container, false)
        rvMenus = view.findViewById<RecyclerView>(R.id.rvMenus)!!
        edtMenuName = view.findViewById<EditText>(R.id.edtMenuName)!!
        edtMenuPrice = view.findViewById<EditText>(R.id.edtMenuPrice)!!
        rvMenus.layoutManager = LinearLayoutManager(requireContext())
        rvMenuContent = view.findViewById<RecyclerView>(R.id.rvMenuContent)!!
        rvMenuContent.layoutManager = LinearLayoutManager(requireContext())
        // Clearing the shared list makes the contents start unchecked instead of showing a menu
        // chosen in an earlier view.
        AppData.menuContentShowList.clear()
        rvMenuContent.adapter = MenuNewOptionContentAdapter(AppData.mainApplication.component.mealService.mealListCloud)
        view.findViewById<View>(R.id.btnSaveMenu)!!.setOnClickListener { saveMenu() }
        refreshMenus()
        AppData.mAdminMenuObservers.add(this)
        return view
    }

    override fun onDestroyView() {
        AppData.mAdminMenuObservers.remove(this)
        super.onDestroyView()
    }

    private fun refreshMenus() {
        // A new adapter is made each time, so its selected highlight starts again at -1.
        rvMenus.adapter = MenuFragmentAdapter(AppData.mainApplication.component.menuService.menuList)
    }

    /** A menu was chosen in the list: it fills the edit panel, its own meals checked in the contents. */
    fun onDataChanged(menu: Menu, description: String) {
        // Only the SELECTED description acts, and any other description is ignored.
        if (description == Constants.StockOperaiton.SELECTED.description) {
            selectedMenu = menu
            edtMenuName.setText(menu.menuName)
            edtMenuPrice.setText(menu.menuPrice.toString())
            AppData.menuContentShowList.clear()
            // The list is replaced, not merged, with the menu's stored contents, and the content
            // adapter redraws its checkboxes from it.
            AppData.menuContentShowList.addAll(AppData.mainApplication.component.menuService.getMenuContentList(menu.id))
            rvMenuContent.adapter!!.notifyDataSetChanged()
        }
    }

    /** Stores the chosen menu, or a new one when none is chosen, with the checked contents. */
    private fun saveMenu() {
        // A price that does not parse after the comma-to-dot change ends the save with no message,
        // and so does an empty name.
        val price = edtMenuPrice.text.toString().replace(",", ".").toDoubleOrNull() ?: return
        val name = edtMenuName.text.toString().trim()
        if (name.isEmpty()) {
            return
        }
        // With no chosen menu, a new id IdGenerator.max("MENU", "ID") + 1 is used for both id and
        // menuId. Keeping it in selectedMenu makes a second press update that menu instead of
        // making another.
        val menu = selectedMenu ?: (IdGenerator.max("MENU", "ID") + 1).let { Menu(it, it, name, price, 0.0) }
        selectedMenu = menu
        AppData.mainApplication.component.menuService.update(
            Menu(menu.id, menu.menuId, name, price, menu.discountPrice), Constants.DataOperationAction.LOCALDB.action)
        AppData.mainApplication.component.menuService.updateMenuContent(menu.id, AppData.menuContentShowList)
        refreshMenus()
    }
}
