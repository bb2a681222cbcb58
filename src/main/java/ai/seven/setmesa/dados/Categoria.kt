package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Categoria do cardápio (ex.: Bebidas, Porções). */
@Entity(tableName = "categorias")
data class Categoria(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val nome: String,
    val ordem: Int = 0,
    val ativo: Boolean = true
)
