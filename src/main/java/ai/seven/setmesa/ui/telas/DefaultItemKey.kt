package ai.seven.setmesa.ui.telas

// Default key selector for lazy list items: no explicit key.
internal object DefaultItemKey : Function1<Any?, Any?> {
    /**
     * Every item maps to null, so none gets an explicit key.
     */
    override fun invoke(it: Any?): Any? = null
}
