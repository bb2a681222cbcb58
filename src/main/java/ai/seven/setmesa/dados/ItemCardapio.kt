/*
 * Menu item row in itens_cardapio, linked to a category that must exist when the item is written.
 */
package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "itens_cardapio",
    foreignKeys = [ForeignKey(
        entity = Categoria::class, parentColumns = ["id"], childColumns = ["categoriaId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("categoriaId")]
)
/**
 * Prices are whole cents, for example 1250 for 12,50, avoiding floating-point rounding.
 */
data class ItemCardapio(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val categoriaId: Long,
    val nome: String,
    val descricao: String = "",
    val precoCentavos: Long,
    val ativo: Boolean = true,
    val imprimeNaCozinha: Boolean = true,
)
