package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Categoria
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.ui.AppViewModel
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Reading value inside a composable subscribes that scope, so it recomposes whenever this state
 * changes.
 */
private fun abaCardapioCategorias(categorias: State<List<Categoria>>): List<Categoria> = categorias.value
private fun abaCardapioItens(itens: State<List<ItemCardapio>>): List<ItemCardapio> = itens.value
private fun abaCardapioNovaCategoria(novaCategoria: MutableState<String>): String = novaCategoria.value
private fun setNovaCategoria(novaCategoria: MutableState<String>, valor: String) { novaCategoria.value = valor }
private fun abaCardapioMostrarNovoItem(mostrarNovoItem: MutableState<Boolean>): Boolean = mostrarNovoItem.value
private fun setMostrarNovoItem(mostrarNovoItem: MutableState<Boolean>, valor: Boolean) { mostrarNovoItem.value = valor }
private fun abaCardapioItemParaExcluir(itemParaExcluir: MutableState<ItemCardapio?>): ItemCardapio? = itemParaExcluir.value
private fun setItemParaExcluir(itemParaExcluir: MutableState<ItemCardapio?>, cardapio: ItemCardapio?) { itemParaExcluir.value = cardapio }

// Creates the category only when the typed name is not blank, then clears the field
private fun confirmarNovaCategoria(vm: AppViewModel, novaCategoria: MutableState<String>) {
    // A blank or whitespace-only entry stays in the field unchanged. A non-blank name is passed
    // untrimmed, so surrounding spaces reach the view model.
    if (abaCardapioNovaCategoria(novaCategoria).isNotBlank()) { vm.novaCategoria(abaCardapioNovaCategoria(novaCategoria)); setNovaCategoria(novaCategoria, "") }
}
