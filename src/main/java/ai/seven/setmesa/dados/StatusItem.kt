/*
 * Defines the two values an item status can take: ATIVO, CANCELADO.
 */
package ai.seven.setmesa.dados

enum class StatusItem { ATIVO, CANCELADO }
