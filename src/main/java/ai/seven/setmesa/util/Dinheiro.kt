package ai.seven.setmesa.util

import java.util.Locale

/**
 * Valores monetários tratados em CENTAVOS (Long).
 */
object Dinheiro {

    /** Centavos -> texto sem prefixo: 1599 -> "15,99" ; -500 -> "-5,00". */
    fun texto(centavos: Long): String {
        val negativo = centavos < 0
        val v = kotlin.math.abs(centavos)
        val reais = v / 100
        val cent = v % 100
        val s = "%d,%02d".format(Locale.US, reais, cent)
        return if (negativo) "-$s" else s
    }

    /** Centavos -> "R$ 15,99". */
    fun reais(centavos: Long): String = "R$ ${texto(centavos)}"

    /** Lê um digitado livre ("15,99", "15.99", "R$ 15,9", "20") e devolve centavos, ou null. */
    fun paraCentavos(entrada: String): Long? {
        val limpo = entrada.trim().replace("R$", "").replace(" ", "").replace(".", ",")
        if (limpo.isEmpty()) return null
        val partes = limpo.split(",")
        return when (partes.size) {
            1 -> partes[0].toLongOrNull()?.times(100)
            2 -> {
                val reaisStr = partes[0].ifEmpty { "0" }
                val centStr = partes[1].padEnd(2, '0').take(2)
                val r = reaisStr.toLongOrNull() ?: return null
                val c = centStr.toLongOrNull() ?: return null
                if (reaisStr.startsWith("-")) r * 100 - c else r * 100 + c
            }
            else -> null
        }
    }

    /**
     * Divide [centavos] igualmente entre [pessoas], distribuindo o resto, 1 centavo a mais para
     * cada um dos primeiros.
     */
    fun dividir(centavos: Long, pessoas: Int): List<Long> {
        if (pessoas <= 0) return emptyList()
        val base = centavos / pessoas
        val resto = (centavos % pessoas).toInt()
        return List(pessoas) { i -> base + if (i < resto) 1L else 0L }
    }

    /** Percentual inteiro sobre um valor em centavos. Ex.: 1000 centavos a 10% = 100. */
    fun percentual(centavos: Long, percent: Int): Long {
        if (percent == 0) return 0
        return Math.round(centavos * percent / 100.0)
    }
}
