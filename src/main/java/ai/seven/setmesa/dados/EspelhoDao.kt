/*
 * Copies categories, menu items, tables and staff into the local database inside one Room
 * transaction, so a failure in any step rolls back all four tables. aplicar handles the lists in
 * turn, upserting each list's rows and then deleting rows whose ids it lacks. Categories come
 * before items because each item's categoriaId must point to an existing category, and categories
 * deleted there also remove their items by cascade.
 */
package ai.seven.setmesa.dados

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

/**
 * Aplica, de uma vez: categorias + itens do cardápio + mesas + equipe.
 *
 * Lista vazia = não apaga nada (espelho parcial). Listas preenchidas
 * são espelho total: o que não veio mais some deste aparelho.
 */
@Dao
abstract class EspelhoDao {

    @Transaction
    open suspend fun aplicar(
        categorias: List<Categoria>,
        itens: List<ItemCardapio>,
        mesas: List<Mesa>,
        equipe: List<Funcionario>,
    ) {
        // Skipping an empty list also keeps the delete query from ever receiving an empty id list.
        if (categorias.isNotEmpty()) {
            gravarCategorias(categorias)
            apagarCategoriasForaDaLista(categorias.map { it.id })
        }
        if (itens.isNotEmpty()) {
            gravarItens(itens)
            apagarItensForaDaLista(itens.map { it.id })
        }
        if (mesas.isNotEmpty()) {
            gravarMesas(mesas)
            apagarMesasForaDaLista(mesas.map { it.id })
        }
        if (equipe.isNotEmpty()) {
            gravarFuncionarios(equipe)
            apagarFuncionariosForaDaLista(equipe.map { it.id })
        }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract suspend fun gravarCategorias(itens: List<Categoria>)
    /**
     * With ids [1, 3] and rows 1, 2 and 3 stored, only row 2 is removed.
     */
    @Query("DELETE FROM categorias WHERE id NOT IN (:ids)") abstract suspend fun apagarCategoriasForaDaLista(ids: List<Long>)

    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract suspend fun gravarItens(itens: List<ItemCardapio>)
    @Query("DELETE FROM itens_cardapio WHERE id NOT IN (:ids)") abstract suspend fun apagarItensForaDaLista(ids: List<Long>)

    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract suspend fun gravarMesas(itens: List<Mesa>)
    @Query("DELETE FROM mesas WHERE id NOT IN (:ids)") abstract suspend fun apagarMesasForaDaLista(ids: List<Long>)

    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract suspend fun gravarFuncionarios(itens: List<Funcionario>)
    @Query("DELETE FROM funcionarios WHERE id NOT IN (:ids)") abstract suspend fun apagarFuncionariosForaDaLista(ids: List<Long>)
}
