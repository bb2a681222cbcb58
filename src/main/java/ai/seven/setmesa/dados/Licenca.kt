package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Licença local desta instalação. */
@Entity(tableName = "licenca")
data class Licenca(
    // chave fixa: só existe UMA licença
    @PrimaryKey val id: Long = 1L,

    /** Id único DESTA instalação. */
    val instalacaoId: String = "",

    /** Créditos COMPRADOS (recargas + bônus). */
    val creditos: Long = 0,

    /** Vendas registradas no TOTAL. */
    val vendasConsumidas: Long = 0,

    /** Tamanho do ciclo de cortesia (vendas). */
    val cortesiaTamanho: Int = 100,

    /** Vendas da CORTESIA já realizadas no mês. */
    val cortesiaUsada: Int = 0,

    /** Quantas cortesias o servidor concedeu ao total. */
    val cortesiasConcedidas: Int = 0,

    /** Teto de cortesias. */
    val cortesiasMaximas: Int = 3,

    /** Mês da última cortesia. */
    val mesDaUltimaCortesia: String = "",

    /** Já fez a PRIMEIRA recarga. */
    val primeiraRecargaFeita: Boolean = false,

    /** Bloqueado pelo SERVIDOR. */
    val bloqueado: Boolean = false,

    /** Bônus da primeira recarga já entregue. */
    val bonusEntregue: Boolean = false,

    /** Última consulta ao servidor (ms). */
    val ultimaConsultaEm: Long = 0,

    /** Se as mudanças locais já foram confirmadas no servidor. */
    val sincronizado: Boolean = false
)
