package ai.seven.setmesa.ui.telas

// Maps a lazy list index to the content type of the item at that index.
internal class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * An index outside items throws IndexOutOfBoundsException; indices must follow this list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
