package ai.seven.setmesa.dominio

import ai.seven.setmesa.util.Dinheiro

/**
 * PIX copia-e-cola — o padrão EMVCo (BR Code / BCB), montado offline com o valor do pedido.
 * É o texto "copia e cola" que o cliente cola no app do banco. Não precisa de API: a chave é
 * do restaurante, o valor vem do pedido. Puro Kotlin.
 */
object Pix {

    /**
     * Monta o payload do PIX. @param chave chave PIX do restaurante (CPF, CNPJ, e-mail, telefone
     * ou EVP). @param beneficiario nome exibido (máx 25). @param cidade máx 15. @param valorCentavos
     * valor do pedido. @param identificador txid (máx 25, alfanumérico).
     */
    fun copiaECola(
        chave: String,
        beneficiario: String,
        cidade: String,
        valorCentavos: Long,
        identificador: String = "***",
    ): String? {
        if (chave.isBlank()) return null
        val nome = limpar(beneficiario.ifBlank { "RESTAURANTE" }).take(25)
        val cidadeLimpa = limpar(cidade.ifBlank { "BRASIL" }).take(15)
        val valor = Dinheiro.texto(valorCentavos).replace(",", ".")
        val id = limpar(identificador).take(25).ifBlank { "***" }

        // Merchant Account Information (ID 26): GUI + chave.
        val merchant = campo("00", "br.gov.bcb.pix") + campo("01", chave.trim())

        val payload = buildString {
            append(campo("00", "01"))                              // Payload Format Indicator
            append(campo("26", merchant))                          // Merchant Account Info
            append(campo("52", "0000"))                            // Merchant Category Code
            append(campo("53", "986"))                             // Moeda: BRL
            if (valorCentavos > 0) append(campo("54", valor))      // Valor (omite se zero → cliente digita)
            append(campo("58", "BR"))                              // País
            append(campo("59", nome))                              // Nome do beneficiário
            append(campo("60", cidadeLimpa))                       // Cidade
            append(campo("62", campo("05", id)))                   // Additional Data → txid
            append("6304")                                         // CRC: ID + tamanho, valor a seguir
        }
        return payload + crc16(payload)
    }

    /** Campo EMV: ID + tamanho formatado + valor. */
    private fun campo(id: String, valor: String): String = "$id${"%02d".format(valor.length)}$valor"

    /** Troca caracteres pela tabela, passa para maiúsculas e mantém só letras, dígitos, espaço, ponto e hífen. */
    private fun limpar(t: String): String {
        val de = "áàâãäéêèíóôõöúüçÁÀÂÃÄÉÊÈÍÓÔÕÖÚÜÇ"
        val para = "aaaaaeeeioooouucAAAAAEEEIOOOOUUC"
        return t.map { if (de.indexOf(it) >= 0) para[de.indexOf(it)] else it }
            .joinToString("").uppercase()
            .filter { it.isLetterOrDigit() || it == ' ' || it == '.' || it == '-' }
    }

    /** CRC16/CCITT-FALSE (poly 0x1021, init 0xFFFF). */
    private fun crc16(dados: String): String {
        var crc = 0xFFFF
        val poli = 0x1021
        for (b in dados.toByteArray(Charsets.UTF_8)) {
            crc = crc xor ((b.toInt() and 0xFF) shl 8)
            repeat(8) {
                crc = if (crc and 0x8000 != 0) (crc shl 1) xor poli else crc shl 1
                crc = crc and 0xFFFF
            }
        }
        return "%04X".format(crc)
    }
}
