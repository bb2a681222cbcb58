/*
 * Declares three named modes, POR_CONSUMO, IGUAL and LIVRE, with no attached data or behavior.
 */
package ai.seven.setmesa.dominio

enum class ModoDivisao {
    POR_CONSUMO,
    IGUAL,
    LIVRE
}
