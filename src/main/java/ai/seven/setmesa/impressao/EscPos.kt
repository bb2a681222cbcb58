package ai.seven.setmesa.impressao

import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Montador mínimo de comandos ESC/POS para bobina térmica. Gera os bytes a mandar à impressora.
 *
 * Texto sai como ASCII.
 */
class EscPos(private val colunas: Int = 32) {

    private val saida = ByteArrayOutputStream()

    fun iniciar() = apply { saida.write(byteArrayOf(ESC, 0x40)) }                 // ESC @ — reset
    fun alinharEsquerda() = apply { saida.write(byteArrayOf(ESC, 0x61, 0)) }
    fun alinharCentro() = apply { saida.write(byteArrayOf(ESC, 0x61, 1)) }
    @Throws(IOException::class)
    fun alinharDireita() = apply { saida.write(byteArrayOf(ESC, 0x61, 2)) }
    fun negrito(ligado: Boolean) = apply { saida.write(byteArrayOf(ESC, 0x45, if (ligado) 1 else 0)) }            // ESC E n
    fun tamanhoGrande(ligado: Boolean) = apply { saida.write(byteArrayOf(GS, 0x21, if (ligado) 0x11 else 0x00)) } // 2x alt/larg
    fun tamanhoAlto(ligado: Boolean) = apply { saida.write(byteArrayOf(GS, 0x21, if (ligado) 0x01 else 0x00)) }    // 2x altura

    /** Texto sem quebra (ASCII). */
    @Throws(IOException::class)
    fun texto(t: String) = apply { saida.write(paraBytes(t)) }

    /** Linha com quebra. */
    fun linha(t: String = "") = apply { saida.write(paraBytes(t)); saida.write(0x0A) }

    /** Texto que quebra em palavras respeitando a largura de colunas. */
    fun paragrafo(t: String): EscPos {
        var restante = t
        while (restante.length > colunas) {
            val corte = restante.lastIndexOf(' ', colunas).let { if (it <= 0) colunas else it }
            linha(restante.substring(0, corte).trim())
            restante = restante.substring(corte).trim()
        }
        if (restante.isNotEmpty()) linha(restante)
        return this
    }

    /** Linha com "nome" à esquerda e "valor" à direita, preenchendo a largura. */
    fun linhaDupla(esquerda: String, direita: String): EscPos {
        val espacoNome = (colunas - direita.length - 1).coerceAtLeast(1)
        val nome = if (esquerda.length > espacoNome) esquerda.take(espacoNome) else esquerda
        val preenchimento = " ".repeat((colunas - nome.length - direita.length).coerceAtLeast(1))
        linha("$nome$preenchimento$direita")
        return this
    }

    fun separador(caractere: Char = '-') = apply { linha(caractere.toString().repeat(colunas)) }

    fun pular(quantidade: Int = 1) = apply { repeat(quantidade) { saida.write(0x0A) } }

    /** Avança o papel e corta. */
    fun cortar() = apply { pular(4); saida.write(byteArrayOf(GS, 0x56, 0x42, 0x00)) } // GS V B 0 — corta com avanço

    @Throws(IOException::class)
    fun abrirGaveta() = apply { saida.write(byteArrayOf(ESC, 0x70, 0x00, 0x19, 0xFA.toByte())) } // ESC p 0 25 250 — pulso no pino 2

    /** Bytes prontos para mandar à térmica. */
    fun bytes(): ByteArray = saida.toByteArray()

    fun bruto(b: ByteArray) = apply { saida.write(b) }

    private fun paraBytes(t: String): ByteArray {
        val semAcento = removerAcentos(t)
        return semAcento.toByteArray(Charsets.US_ASCII) // não-ASCII remanescente vira '?'
    }

    private fun removerAcentos(t: String): String {
        val de = "áàâãäéêèíóôõöúüçÁÀÂÃÄÉÊÈÍÓÔÕÖÚÜÇº·"
        val para = "aaaaaeeeioooouucAAAAAEEEIOOOOUUCo-"
        return t.map { c -> val i = de.indexOf(c); if (i >= 0) para[i] else c }.joinToString("")
    }

    companion object {
        private const val ESC: Byte = 0x1B
        private const val GS: Byte = 0x1D
    }
}
