package app.viewmodel2

import androidx.lifecycle.ViewModel

/**
 * Pairs a class with its builder; the T bound ties the lambda's result type to clazz.
 */
class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (extras: ViewModelExtras) -> T
)
