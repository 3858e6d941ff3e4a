/*
 * Creates or edits a meal on three pages that are inflated here and shown through a ViewPager2 by
 * MealDetailPagerAdapter. The MEAL_ID extra picks the meal, and -1 or a missing extra means a new
 * meal. The options page works on the shared AppData.propOptions and propOptionsSelected lists:
 * onCreate clears and refills them from the meal's stored property items, and
 * MealNewOptionContentAdapter edits their prices. The save button writes the meal, replaces its
 * stored options with propOptionsSelected and then closes the screen.
 */
package com.fenmeria.activity.mealmanagement

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenmeria.activity.LoginActivity
import com.fenmeria.dao.IdGenerator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import com.reposwaiter.R

/** A meal's detail on three pages: add or edit, its options with their prices, its images. */
class MealDetailActivity : AppCompatActivity() {
    lateinit var mealAddEditView: View
    lateinit var mealContentView: View
    lateinit var mealImagesView: View
    private var meal: Meal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meal_detail)
        val component = AppData.mainApplication.component
        mealAddEditView = layoutInflater.inflate(R.layout.page_meal_add_edit, null)
        mealContentView = layoutInflater.inflate(R.layout.page_meal_content, null)
        mealImagesView = layoutInflater.inflate(R.layout.page_meal_images, null)
        for (page in listOf(mealAddEditView, mealContentView, mealImagesView)) {
            // ViewPager2 hosts its pages in a RecyclerView and requires every page to fill the
            // pager, so each inflated page gets MATCH_PARENT RecyclerView layout params.
            page.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        }
        val mealId = intent.getLongExtra(MEAL_ID, -1L)
        // For a new meal, meal stays null, and every later step that reads it takes the new-meal
        // path: no fields filled, no options loaded, no image, and a fresh id on save.
        meal = if (mealId == -1L) null else component.mealService.getMeal(mealId)

        val edtMealName = mealAddEditView.findViewById<EditText>(R.id.edtMealName)!!
        val edtMealPrice = mealAddEditView.findViewById<EditText>(R.id.edtMealPrice)!!
        val spnMealCategory = mealAddEditView.findViewById<Spinner>(R.id.spnMealCategory)!!
        val categories = component.mealCategoryService.mealCategoryListWithPosition
        spnMealCategory.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, categories.map { it.categoryName })
        meal?.let { m ->
            edtMealName.setText(m.mealName)
            edtMealPrice.setText(m.price.toString())
            // indexOfFirst gives -1 when the meal's categoryId is not among the listed categories,
            // and coerceAtLeast(0) then selects the first category, so a save would file the meal
            // under that category.
            spnMealCategory.setSelection(categories.indexOfFirst { it.id == m.categoryId }.coerceAtLeast(0))
        }

        // The options of the meal, each option group's choices with their extra prices.
        AppData.propOptions.clear()
        // Both lists are shared statics, so clearing them drops what an earlier opened meal left
        // behind. For a new meal they stay empty.
        AppData.propOptionsSelected.clear()
        meal?.let { m ->
            for (item in component.propertyService.getPropertyItemList(m.id)) {
                // Each property item expands into its properties, and each property object goes
                // into both lists, so a price edited through propOptionsSelected is also seen in
                // propOptions.
                for (property in component.propertyService.getPropertyListWithItem((item as PropertyItem).id)) {
                    AppData.propOptions.add(property as Property)
                    AppData.propOptionsSelected.add(property)
                }
            }
        }
        val rvMealContent = mealContentView.findViewById<RecyclerView>(R.id.rvMealContent)!!
        rvMealContent.layoutManager = LinearLayoutManager(this)
        rvMealContent.adapter = MealNewOptionContentAdapter()

        mealAddEditView.findViewById<View>(R.id.btnSaveMeal)!!.setOnClickListener {
            val name = edtMealName.text.toString().trim()
            // A comma is turned into a dot, so "12,50" becomes 12.5. Text that still does not
            // parse gives null and stops the save.
            val price = edtMealPrice.text.toString().replace(",", ".").toDoubleOrNull()
            // An empty category list also stops the save, because the spinner position below would
            // then have nothing to index.
            if (name.isEmpty() || price == null || categories.isEmpty()) {
                Toast.makeText(this, LoginActivity.getStringResources().getString(R.string.mealName), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val category = categories[spnMealCategory.selectedItemPosition]
            val m = meal
            val saved = if (m == null) {
                // A new meal takes the id IdGenerator.max("MEAL", "ID") + 1 and fixed defaults for
                // all other fields.
                Meal(IdGenerator.max("MEAL", "ID") + 1, name, price, category.id, category.categoryName, 1, 1, "", null, "", 0.0, null, "", 0, 0, "", 0, 0.0, 0, 0)
            } else {
                // An edited meal keeps every stored field except its name, price and category,
                // which come from the form.
                Meal(m.id, name, price, category.id, category.categoryName, m.enabled, m.printable, m.kitchenName, m.stockNumber, m.mealQr,
                    m.purchasePrice, m.criticalStockNumber, m.unitTypeName, m.printerSelection, m.stockAlert, m.description,
                    m.online_enabled, m.discountPrice, m.prepareTime, m.type)
            }
            // update writes a meal whose id is not stored yet as a new one.
            component.mealService.update(saved, Constants.DataOperationAction.LOCALDB.action)
            // The options, with the prices edited on the options page, replace the meal's stored ones.
            component.propertyService.deleteWitMealId(saved.id)
            // Because the inserts follow the delete, the stored options end up matching
            // propOptionsSelected, and an option taken out of that list is gone after the save.
            AppData.propOptionsSelected.forEach { component.propertyService.insert(it) }
            finish()
        }

        // The images page shows the meal's first stored image.
        meal?.let { component.mealService.getMealImageList(it.id) }?.firstOrNull { it.imgData != null }?.let {
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // blank.
            mealImagesView.findViewById<ImageView>(R.id.imgMeal)!!.setImageBitmap(BitmapFactory.decodeByteArray(it.imgData, 0, it.imgData.size))
        }

        val viewPager = findViewById<ViewPager2>(R.id.viewPagerMealDetail)!!
        // The pager adapter is set last, after all three pages have been filled.
        viewPager.adapter = MealDetailPagerAdapter(this)
    }

    companion object {
        const val MEAL_ID = "mealId"
    }
}
