/*
 * Wraps an Otto event Bus in a single read-only property.
 */
package com.fenmeria.activity

import com.squareup.otto.Bus

class KitchenUserActivityBus(val bus: Bus)
