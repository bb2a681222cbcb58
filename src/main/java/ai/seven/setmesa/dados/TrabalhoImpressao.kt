package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.PrimaryKey

// Fila de impressão persistida no banco.
@Entity(tableName = "trabalhos_impressao")
data class TrabalhoImpressao(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val comandaId: Long = 0,
    val destino: String,
    val titulo: String,            // para exibição na UI
    val dados: ByteArray,          // comandos ESC/POS prontos
    val criadoEm: Long,
    val tentativas: Int = 0,
    val ultimoErro: String = "",
    // PENDENTE = aguardando alguém tentar | FALHA = última tentativa falhou (aguarda retry)
    // IMPRESSO = concluído com sucesso | CANCELADO = descartado manualmente
    val status: String = "PENDENTE",
    val concluidoEm: Long = 0L,
    // Backoff: não tentar antes deste timestamp (0 = tentar imediatamente).
    val proximaTentativaEm: Long = 0L
) {
    // ByteArray quebra equals/hashCode padrão — compara o id e o que a fila mostra (tentativas, erro,
    // situação), senão a lista da tela não se atualiza depois de uma falha
    override fun equals(other: Any?) = other is TrabalhoImpressao && other.id == id &&
        other.tentativas == tentativas && other.ultimoErro == ultimoErro && other.status == status
    /**
     * Hash uses only id, so every unsaved job (id 0) hashes alike.
     */
    override fun hashCode() = id.hashCode()
}
