/*
 * Collects class and initializer pairs, then hands them to a new ViewModelFactory.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: (extras: CreationExtras) -> T
    ) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        // toTypedArray copies the list, so initializers added after build do not reach the
        // returned factory.
        return ViewModelFactory(*initializers.toTypedArray())
    }
}
