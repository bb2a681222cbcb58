/*
 * Staff row in funcionarios: id 0 lets Room assign one on insert, and the unique nome index
 * rejects repeated names.
 */
package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "funcionarios", indices = [Index(value = ["nome"], unique = true)])
data class Funcionario(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val nome: String,
    val senhaHash: String,
    val cargo: Cargo,
    val ativo: Boolean = true,
)
