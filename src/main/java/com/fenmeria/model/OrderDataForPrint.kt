package com.fenmeria.model

import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.services.MenuService
import com.fenmeria.services.PropertyService
import java.util.LinkedList

/**
 * Cart items, order, restaurant data and table are nullable here; the secondary constructor covers the case where they are all present.
 */
data class OrderDataForPrint (var printedQuickOrder:LinkedList<OrderCartItem>?, var orderId: Long?, var order1: Order?, var restaurantData: RestaurantData?, var pocketOrder: PocketOrder?, var tableModel: MealTableHistory?, var menuService: MenuService, var propertyService: PropertyService){
    /**
     * Passes null for pocketOrder. Every other value comes from a non-null argument, so this
     * constructor cannot leave those fields null.
     */
    constructor(printedQuickOrder:LinkedList<OrderCartItem>, orderId: Long, order1: Order, restaurantData: RestaurantData,tableModel: MealTableHistory, menuService: MenuService, propertyService: PropertyService):this(printedQuickOrder, orderId, order1, restaurantData, null, tableModel, menuService, propertyService)
}
