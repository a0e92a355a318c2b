/*
 * Captures a nullable String-to-Int map type so Gson can deserialize generically.
 */
package com.app.nobrokerhood.viewmodels

import com.google.gson.reflect.TypeToken

class ApartmentCountTypeToken :
    TypeToken<Map<String?, Int?>?>() {
}
